package image.gl.effect.preset;

import android.content.res.Resources;

/**
 * The "Nashville" preset of the filter list.
 */
public class NashvilleFilter extends BaseFilter {

    public NashvilleFilter(Resources resources) {
        super(resources);
    }
}
