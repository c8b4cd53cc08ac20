package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Freud" preset of the filter list.
 */
public class FreudFilter extends BaseFilter {

    public FreudFilter(Resources resources) {
        super(resources);
    }
}
