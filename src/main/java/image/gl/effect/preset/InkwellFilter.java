package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Inkwell" preset of the filter list.
 */
public class InkwellFilter extends BaseFilter {

    public InkwellFilter(Resources resources) {
        super(resources);
    }
}
