/* Stand-in for the NIM SDK's VerifyType (not served by any registry). */
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** Ask the other account; the two become friends once both have asked each other. */
    VERIFY_REQUEST
}
