/*
 * Fades a view out while moving it up by half its parent's height, with both changes played
 * together over the set's duration.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FadeOutUpAnimation extends BaseAnimation {

    @Override
    public void animate(View target) {
        // getParent is cast to ViewGroup, so the target must be attached to one; for a parent 301
        // px tall, the integer division gives a rise of 150 px.
        ViewGroup viewGroup = (ViewGroup) target.getParent();

        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0,
                        -viewGroup.getHeight() / 2));
    }
}
