package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Hefe" preset of the filter list.
 */
public class HefeFilter extends BaseFilter {

    public HefeFilter(Resources resources) {
        super(resources);
    }
}
