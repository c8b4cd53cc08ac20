/*
 * Pulses a view by scaling both axes together from 1 up to 1.5 and back to 1, with the peak at the
 * midpoint of the animation fraction.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class PulseAnimation extends BaseAnimation {

  @Override
  public void animate(View target) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(target, "scaleY", 1, 1.5f, 1),
        ObjectAnimator.ofFloat(target, "scaleX", 1, 1.5f, 1)
    );
  }
}
