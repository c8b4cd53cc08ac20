package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Antique" preset of the filter list.
 */
public class AntiqueFilter extends BaseFilter {

    public AntiqueFilter(Resources resources) {
        super(resources);
    }
}
