/* Stand-in for the AMap search SDK's CloudItemDetail (not served by any registry): callers only name the type; detail searches are never asked for. */
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
