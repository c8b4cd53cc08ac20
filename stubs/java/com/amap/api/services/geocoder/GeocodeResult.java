/* Stand-in for the AMap search SDK's GeocodeResult (not served by any registry): callers only name the type; forward geocoding is never asked for. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
