/* Stand-in for the NIM SDK's UserInfoFieldEnum (not served by any registry). */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    SIGNATURE
}
