package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Brannan" preset of the filter list.
 */
public class BrannanFilter extends BaseFilter {

    public BrannanFilter(Resources resources) {
        super(resources);
    }
}
