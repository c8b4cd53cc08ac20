/*
 * Base for view animations, each backed by a single AnimatorSet per instance. Subclasses fill that
 * set in animate; setup first resets the view and then calls animate, and start copies the stored
 * duration onto the set and launches it. The other methods forward listener, delay, interpolator,
 * state and cancel calls to that same set.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimation {

  public static final long DEFAULT_DURATION = 1000;

  /**
   * Kept apart from the set and copied onto it only in play, so changing it after start does not
   * change a set that is already running.
   */
  public long duration = DEFAULT_DURATION;
  public AnimatorSet animatorSet = new AnimatorSet();

  public void start(){
    play();
  }

  public void resetView(View view) {
    view.setAlpha(1);
    view.setScaleX(1);
    view.setScaleY(1);
    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setRotation(0);
    view.setRotationX(0);
    view.setRotationY(0);

    // The pivot goes back to the view's centre: a view measured at 200 by 100 gets pivot (100,
    // 50), while an unmeasured view reports 0 and gets (0, 0).
    view.setPivotX(view.getMeasuredWidth() / 2.0f);
    view.setPivotY(view.getMeasuredHeight() / 2.0f);
  }

  /**
   * animate adds to the existing AnimatorSet rather than replacing its children, and the view is
   * reset first so the animators begin from the identity transform.
   */
  public BaseAnimation setup(View view) {
    resetView(view);
    animate(view);
    return this;
  }

  public abstract void animate(View target);

  public long getDuration() {
    return duration;
  }

  public long getStartDelay() {
    return animatorSet.getStartDelay();
  }

  public boolean isRunning() {
    return animatorSet.isRunning();
  }

  public boolean isStarted() {
    return animatorSet.isStarted();
  }

  public void removeAllListeners() {
    animatorSet.removeAllListeners();
  }

  public void play() {
    animatorSet.setDuration(duration);
    animatorSet.start();
  }

  public BaseAnimation setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public BaseAnimation addListener(Animator.AnimatorListener listener){
    animatorSet.addListener(listener);
    return this;
  }

  public void removeListener(Animator.AnimatorListener listener) {
    animatorSet.removeListener(listener);
  }

  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }

  public BaseAnimation setInterpolator(Interpolator interpolator) {
    animatorSet.setInterpolator(interpolator);
    return this;
  }

  public BaseAnimation setStartDelay(long startDelay) {
    getAnimatorSet().setStartDelay(startDelay);
    return this;
  }

  public void cancel() {
    animatorSet.cancel();
  }
}
