/* Stand-in for the AMap search SDK's CloudResult (not served by any registry): one page of rows for a cloud query. */
package com.amap.api.services.cloud;

import java.util.ArrayList;

public class CloudResult {

    private final ArrayList<CloudItem> clouds;

    CloudResult(ArrayList<CloudItem> clouds) {
        this.clouds = clouds;
    }

    public ArrayList<CloudItem> getClouds() {
        return clouds;
    }
}
