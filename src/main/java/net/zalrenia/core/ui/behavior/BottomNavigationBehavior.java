/*
 * Slides a view down by its own height and fades it out when nested scrolling or flinging moves
 * content down, and slides it back and fades it in when moving up. Scroll events arrive through
 * VerticalScrollingBehavior's hooks as a direction of 1 or -1. updateVisibility compares that
 * direction with the hidden flag, so a new animation starts only when the state flips.
 * setVisibleAnimated lets code show or hide the view directly, with or without animation.
 */
package net.zalrenia.core.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
    private ViewPropertyAnimatorCompat animator;
    /**
     * Tracks the target state, not the animation's progress; it flips as soon as a slide starts.
     */
    private boolean hidden = false;

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void slideTo(V view, int offset) {
        prepareAnimator(view);

        animator
                .translationY(offset)
                .start();

        animateSlide(view, offset);
    }

    /**
     * Alpha follows the slide: any positive offset (hidden) fades to 0, and offset 0 fades back to
     * 1.
     */
    private void animateSlide(V view, int offset) {
        if (view == null) return;

        int alpha = offset > 0 ? 0 : 1;

        ViewCompat.animate(view)
                .alpha(alpha)
                .setDuration(200)
                .start();
    }

    /**
     * The animator is created once and reused; cancelling a running slide lets a reversal start
     * from the current translation instead of waiting for the old slide to finish.
     */
    private void prepareAnimator(V view) {
        if (animator == null) {
            animator = ViewCompat.animate(view);
            animator.setDuration(100);
            animator.setInterpolator(interpolator);
        } else {
            animator.cancel();
        }
    }

    // -1 shows the bar, 1 hides it
    private void updateVisibility(V view, int direction) {
        // Direction 0, and a direction that repeats the current state, fall through without
        // starting anything.
        if (direction == -1 && hidden) {
            hidden = false;
            slideTo(view, 0);
        } else if (direction == 1 && !hidden) {
            hidden = true;
            // The hidden offset is the view's height, e.g. a 56 px bar gets translationY 56 and
            // sits fully below its laid-out position.
            slideTo(view, view.getHeight());
        }
    }

    @Override
    public void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                    int dxConsumed, int dy, int[] consumed, int scrollDirection) {
        updateVisibility(child, scrollDirection);
    }

    @Override
    public void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child,
                                 int direction, int dxConsumed, int scrollDirection) {

    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child,
                                      View target, float velocityX, float velocityY, int direction) {
        updateVisibility(child, direction);
        // Reports the fling as consumed back through onNestedFling.
        return true;
    }

    public void setVisibleAnimated(V view, boolean visible, boolean animated) {
        if (animated) {
            updateVisibility(view, visible ? -1 : 1);
        } else {
            // Updating the flag here keeps later animated calls in step with the jump.
            hidden = !visible;
            view.setTranslationY(visible ? 0 : view.getHeight());

            view.setAlpha(visible ? 1 : 0);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

}
