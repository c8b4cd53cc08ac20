package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "N1977" preset of the filter list.
 */
public class N1977Filter extends BaseFilter {

    public N1977Filter(Resources resources) {
        super(resources);
    }
}
