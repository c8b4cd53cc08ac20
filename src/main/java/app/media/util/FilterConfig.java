/*
 * Shared constants for the media filter screens, plus the ordered list of filters on offer, which
 * the static block fills once when the class loads.
 */
package app.media.util;

import media.filter.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterConfig {

    public static final int MAX_COUNT = 10;
    public static final int TIMEOUT_MS = 5 * 1000;
    public static final int MODE_SINGLE = 1;
    public static final int PAGE_SIZE = 100 ;

    public static final int STATE_LOADING = 101;
    public static final int STATE_ERROR = 102;
    public static float FILTER_STRENGTH = 0.85f;
    /**
     * support filters include follow type currently
     */
    public static List<FilterType> FILTERS = new ArrayList<>(11);

    static {
        // Eleven entries with NONE first, matching the initial capacity; the list and
        // FILTER_STRENGTH are public and mutable, so any caller can change them for every user.
        FILTERS.add(FilterType.NONE);
        FILTERS.add(FilterType.WARM);
        FILTERS.add(FilterType.ANTIQUE);
        FILTERS.add(FilterType.INKWELL);
        FILTERS.add(FilterType.BRANNAN);
        FILTERS.add(FilterType.N1977);
        FILTERS.add(FilterType.FREUD);
        FILTERS.add(FilterType.HEFE);
        FILTERS.add(FilterType.HUDSON);
        FILTERS.add(FilterType.NASHVILLE);
        FILTERS.add(FilterType.COOL);
    }


}
