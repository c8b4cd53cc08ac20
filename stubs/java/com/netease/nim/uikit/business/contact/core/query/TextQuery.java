/* Stand-in for the NIM UI kit's TextQuery (not served by any registry): the search text. */
package com.netease.nim.uikit.business.contact.core.query;

public class TextQuery {
    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
