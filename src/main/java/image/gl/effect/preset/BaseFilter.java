package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * A preset colour filter of the video pipeline. The GL renderer that would run its shader is a
 * device here, so a filter is the description the renderer is given: its name and the resources
 * it loads from. The base filter itself changes nothing.
 */
public class BaseFilter {

    public Resources resources;

    public BaseFilter(Resources resources) {
        this.resources = resources;
    }

    /**
     * The filter's name, as the pipeline reports it.
     */
    public String getName() {
        return getClass().getSimpleName();
    }
}
