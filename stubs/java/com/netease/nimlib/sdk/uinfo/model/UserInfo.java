/* Stand-in for the NIM SDK's UserInfo (not served by any registry). */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getName();
}
