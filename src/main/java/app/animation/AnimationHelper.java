/*
 * Runs a BaseAnimation on a view through a fluent builder. with wraps the animation in an
 * AnimationBuilder, whose setters collect duration, delay, interpolator and listeners. into then
 * stores the target, prepares and starts the animation at once, and returns an AnimationRunner.
 * The runner keeps the animation and the view together, so callers can poll its state or cancel it
 * and optionally restore the view's transform.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {
    @SuppressWarnings("all")
    public static final class AnimationRunner {

        public BaseAnimation animation;
        public View target;

        public AnimationRunner(BaseAnimation animation, View target) {
            this.target = target;
            this.animation = animation;
        }

        public boolean isRunning() {
            return animation.isRunning();
        }

        /**
         * isStarted turns true as soon as the set is started, even during its start delay, while
         * isRunning only turns true once that delay has passed.
         */
        public boolean isStarted() {
            return animation.isStarted();
        }

        /**
         * The AnimatorSet is stopped first; with restore set, resetView then returns alpha, scale,
         * translation and rotation to their identity values and re-centres the pivot, so the view
         * is not left at a mid-animation frame.
         */
        public void cancel(boolean restore) {
            animation.cancel();
            if(restore) {
                animation.resetView(target);
            }
        }
    }

    @SuppressWarnings("all")
    public static final class AnimationBuilder {

        /**
         * The defaults come from the outer constants: 1000 ms duration and no start delay.
         */
        public long duration = DEFAULT_DURATION, delay = DEFAULT_DELAY;
        public Interpolator interpolator;
        public BaseAnimation animation;
        public List<Animator.AnimatorListener> listeners = new ArrayList<>();
        public View target;

        public AnimationBuilder(BaseAnimation animation) {
            this.animation = animation;
        }

        /**
         * Sets the delay for the animation.
         */
        public AnimationBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        /**
         * Sets the duration for the animation.
         */
        public AnimationBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Sets the interpolator for the animation.
         */
        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Add AnimatorListener to set of listeners that will be called with
         * animation events through the course of the animation.
         */
        public AnimationBuilder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * Starts the animation immediately, with no separate start call; the target is stored
         * first because build passes it to setup.
         */
        public AnimationRunner into(View target) {
            this.target = target;
            return new AnimationRunner(build(), this.target);
        }


        /**
         * The order matters: setup resets the view and lets the subclass add its animators, then
         * timing and listeners are applied, and start comes last so every listener is attached
         * before the set begins. Duration is only stored on the animation and copied onto the
         * AnimatorSet inside play.
         */
        private BaseAnimation build() {
            animation.setup(target);
            animation.setDuration(duration)
                    .setInterpolator(interpolator)
                    .setStartDelay(delay);
            if (listeners.size() > 0) {
                for (Animator.AnimatorListener listener : listeners) {
                    animation.addListener(listener);
                }
            }
            animation.start();
            return animation;
        }
    }
    /**
     * Creates a builder for an animation.
     */
    public static AnimationBuilder with(BaseAnimation animation) {
        return new AnimationBuilder(animation);
    }

    public static final long DEFAULT_DURATION = 1000, DEFAULT_DELAY = 0;
}
