package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Cool" preset of the filter list.
 */
public class CoolFilter extends BaseFilter {

    public CoolFilter(Resources resources) {
        super(resources);
    }
}
