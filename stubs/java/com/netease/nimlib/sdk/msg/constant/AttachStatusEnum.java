/* Stand-in for the NIM SDK's AttachStatusEnum (not served by any registry). */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    transferred, fail
}
