/*
 * Builds a preset filter object for a given FilterType and records the latest non-null request in
 * a static field that every instance reads back. A null type returns null and leaves that field
 * unchanged. NONE and any type without a case also return null but still update the field, so a
 * null result means only that no filter object was built.
 */
package media.filter;

import android.content.res.Resources;

import image.gl.effect.preset.AntiqueFilter;
import image.gl.effect.preset.BaseFilter;
import image.gl.effect.preset.BrannanFilter;
import image.gl.effect.preset.CoolFilter;
import image.gl.effect.preset.FreudFilter;
import image.gl.effect.preset.HefeFilter;
import image.gl.effect.preset.HudsonFilter;
import image.gl.effect.preset.InkwellFilter;
import image.gl.effect.preset.N1977Filter;
import image.gl.effect.preset.NashvilleFilter;

/**
 * 滤镜管理类
 */

public class FilterManager {

    /**
     * Adds nothing to BaseFilter beyond forwarding the resources, so WARM behaves like the base
     * class.
     */
    public static class WarmFilter extends BaseFilter {

        public WarmFilter(Resources resources) {
            super(resources);
        }
    }

    /**
     * Static, so it is shared by all FilterManager instances; it stays NONE until createFilter
     * receives a non-null type.
     */
    public static FilterType currentFilter = FilterType.NONE;

    public static BaseFilter createFilter(Resources res, FilterType filterType) {
        if (filterType == null) {
            return null;
        }
        // Stored before the switch, so NONE is recorded even though no filter object is returned
        // for it.
        currentFilter = filterType;
        switch (filterType) {
            case WARM:
                return new WarmFilter(res);
            case ANTIQUE:
                return new AntiqueFilter(res);
            case COOL:
                return new CoolFilter(res);
            case BRANNAN:
                return new BrannanFilter(res);
            case FREUD:
                return new FreudFilter(res);
            case HEFE:
                return new HefeFilter(res);
            case HUDSON:
                return new HudsonFilter(res);
            case INKWELL:
                return new InkwellFilter(res);
            case N1977:
                return new N1977Filter(res);
            case NASHVILLE:
                return new NashvilleFilter(res);
            default:
                return null;
        }
    }

    /**
     * An instance method that reads the static field, so every instance reports the same value.
     */
    public FilterType getCurrentFilter() {
        return currentFilter;
    }

}
