/* Stand-in for the NIM UI kit's SessionCustomization (not served by any registry): the extra
 * actions of a chat screen's input bar. */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** Shown as buttons next to the input box, in this order. */
    public ArrayList<BaseAction> actions;
}
