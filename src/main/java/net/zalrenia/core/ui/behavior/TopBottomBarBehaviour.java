/*
 * Keeps a view above any BottomBar it shares a CoordinatorLayout with. Each time a bar moves, the
 * view is translated up by the part of the bar's height still showing.
 */
package net.zalrenia.core.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.util.List;

import net.zalrenia.core.ui.widget.BottomBar;

public class TopBottomBarBehaviour extends CoordinatorLayout.Behavior<View> {

    TopBottomBarBehaviour() {
    }

    public TopBottomBarBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float computeBottomBarOffset(CoordinatorLayout parent, View child) {
        float offset = 0;
        final List<View> dependencies = parent.getDependencies(child);

        for (int i = 0, size = dependencies.size(); i < size; i++) {
            final View view = dependencies.get(i);

            if (view instanceof BottomBar && parent.doViewsOverlap(view, view)) {
                // The offset starts at 0 and only goes down: a 56 px bar at translationY 0 gives
                // -56, and the same bar fully slid away at translationY 56 gives 0.
                offset = Math.min(offset, ViewCompat.getTranslationY(view) - view.getHeight());
            }
        }

        return offset;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof BottomBar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(computeBottomBarOffset(parent, child));
        // True tells CoordinatorLayout that the child's position changed.
        return true;
    }

}
