package media.video.recorder.core.lib.camera.widget;

import android.content.res.Resources;

import image.gl.effect.preset.BaseFilter;
import media.filter.FilterManager;
import media.filter.FilterType;

/**
 * The filter the camera preview and the recording are drawn through. Setting a type makes the
 * preset filter of that type (none for FilterType.NONE) and tells the listener.
 */
public class CameraFilter {

    public interface OnFilterChangeListener {
        void onFilterChanged(FilterType filterType);
    }

    public Resources resources;
    public FilterType filterType = FilterType.NONE;
    public BaseFilter filter;
    public OnFilterChangeListener listener;

    public CameraFilter(Resources resources) {
        this.resources = resources;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public void setFilterType(FilterType type) {
        filterType = type == null ? FilterType.NONE : type;
        filter = FilterManager.createFilter(resources, filterType);
        if (listener != null) {
            listener.onFilterChanged(filterType);
        }
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * The preset filter drawn, or null for none.
     */
    public BaseFilter getFilter() {
        return filter;
    }
}
