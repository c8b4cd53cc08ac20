/* Stand-in for the NIM AVChatKit (audio/video calls; not served by any registry). Calls can't be
 * made in process, so the kit only keeps what it is given. */
package com.netease.nim.avchatkit;

import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

public class AVChatKit {
    private static AVChatOptions options;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;

    public static void init(AVChatOptions avChatOptions) {
        options = avChatOptions;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }
}
