/* Stand-in for the NIM UI kit's IContact (not served by any registry). */
package com.netease.nim.uikit.business.contact.core.model;

public interface IContact {
    interface Type {
        int Friend = 1;
        int Team = 2;
    }

    String getContactId();

    int getContactType();

    String getDisplayName();
}
