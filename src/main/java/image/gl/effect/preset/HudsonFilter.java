package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Hudson" preset of the filter list.
 */
public class HudsonFilter extends BaseFilter {

    public HudsonFilter(Resources resources) {
        super(resources);
    }
}
