/*
 * Turns CoordinatorLayout's nested scroll and fling callbacks into three vertical hooks for
 * subclasses, each carrying a direction of 1 for content moving down and -1 for up. Pre-scroll and
 * scroll events keep separate running distances and directions. Each distance resets when the sign
 * of a new delta opposes it, and only at that reset does the matching direction change. Flings set
 * the pre-scroll direction from their velocity, and only vertical nested scrolls are accepted, so
 * horizontal ones never reach the hooks.
 */
package net.zalrenia.core.ui.behavior;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Sum of dyUnconsumed since the last change of sign.
     */
    private int scrollDistance = 0;
    /**
     * Sum of pre-scroll dy since the last change of sign.
     */
    private int preScrollDistance = 0;
    /**
     * Stays 0 until the first reversal of unconsumed scrolling, then holds 1 or -1.
     */
    private int scrollDirection = 0;
    /**
     * Shared by pre-scroll and fling handling, so a fling also sets the direction that later
     * pre-scrolls report.
     */
    private int preScrollDirection = 0;


    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollingBehavior() {
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);

        // 1 means scrolling down (hide), -1 scrolling up (show)
        preScrollDirection = velocityY > 0 ? 1 : -1;

        // A velocity of 0 yields -1; the subclass's return value becomes this callback's result.
        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY,
                preScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                    float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                  int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Trace from a fresh state: dy 10 leaves the direction at 0 and the distance at 10. A
        // following dy of -5 opposes the positive distance, so the distance resets, the direction
        // becomes -1, and the distance ends at -5.
        if (dy > 0 && preScrollDistance < 0) {
            preScrollDistance = 0;
            preScrollDirection = 1;
        } else if (dy < 0 && preScrollDistance > 0) {
            preScrollDistance = 0;
            preScrollDirection = -1;
        }
        preScrollDistance += dy;

        // The subclass hook runs on every pre-scroll, including those where the direction did not
        // change.
        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy,
                consumed, preScrollDirection);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Returning false for non-vertical axes means no nested callbacks follow for that gesture.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);

        if (dyUnconsumed > 0 && scrollDistance < 0) {
            scrollDistance = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && scrollDistance > 0) {
            scrollDistance = 0;
            scrollDirection = -1;
        }
        scrollDistance += dyUnconsumed;

        // Positional order: the direction, then the consumed dy, then the running unconsumed
        // distance.
        onVerticalScroll(coordinatorLayout, child, scrollDirection, dyConsumed, scrollDistance);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                             int dxConsumed, int dy, int[] consumed, int scrollDirection);

    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child,
                                          int direction, int dxConsumed, int scrollDirection);

    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child,
                                               View target, float velocityX, float velocityY,
                                               int scrollDirection);

}
