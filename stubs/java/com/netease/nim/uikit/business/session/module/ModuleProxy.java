/* Stand-in for the NIM UI kit's ModuleProxy (not served by any registry): the chat screen sends a
 * message made by an action. */
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);
}
