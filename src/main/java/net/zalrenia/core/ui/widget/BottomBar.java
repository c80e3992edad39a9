/*
 * Shows a horizontal row of equal-width icon tabs, one per TabItem, and tracks which one is
 * selected. Colors are read once from XML attributes in the constructor and built into each tab's
 * tint list and background when setItems rebuilds the tabs. Taps go to onClick, which asks the
 * optional listener before moving the selection, and setCurrentItem moves the selection from code;
 * both use currentItem as the selected child index. setBarVisible hands showing and hiding to a
 * BottomNavigationBehavior when the bar sits in a CoordinatorLayout.
 */
package net.zalrenia.core.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.OnTabSelectedListener;
import app.ui.TabItem;

import java.util.List;

import net.zalrenia.core.ui.behavior.BottomNavigationBehavior;

import links.ColorIds;
import links.LayoutIds;
import links.StyleableIds;

import app.util.CollectionUtils;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private OnTabSelectedListener onTabSelectedListener;

    private List<TabItem> items;

    /**
     * Index of the selected tab among the bar's children; rebuildTabs also selects this index, so
     * it carries over across setItems.
     */
    private int currentItem;

    private int activeTint;

    private int inactiveTint;

    private int backgroundColor;

    private int normalColor;

    private int pressedColor;

    /**
     * State order matters: ColorStateList takes the first matching set, and the empty set matches
     * everything, so it must stay last.
     */
    private final int[][] tintStates = {{android.R.attr.state_pressed},
            {android.R.attr.state_selected}, new int[0]};


    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.BottomBar);

        backgroundColor = a.getColor(StyleableIds.BottomBar_backgroundColor, Color.BLACK);
        normalColor = a.getColor(StyleableIds.BottomBar_tabColor, Color.BLACK);
        pressedColor = a.getColor(StyleableIds.BottomBar_tabPressedColor, 0x7f000000);

        inactiveTint = a.getColor(StyleableIds.BottomBar_inactiveTint,
                ContextCompat.getColor(context, ColorIds.bottom_bar_inactive_tint));
        activeTint = a.getColor(StyleableIds.BottomBar_activeTint,
                ContextCompat.getColor(context, ColorIds.bottom_bar_active_tint));

        a.recycle();
        super.setBackgroundColor(backgroundColor);
    }

    private void addTab(TabItem tab, boolean selected) {
        final LayoutInflater lf = LayoutInflater.from(getContext());
        // Inflated without attaching so it can be added below with zero width and weight 1, which
        // gives each tab an equal share; four tabs each get a quarter.
        final ViewGroup root = (ViewGroup) lf.inflate(LayoutIds.bottom_bar_tab, this, false);

        // Mutating first keeps the tint off other users of the same icon drawable.
        Drawable d = tab.getIcon().mutate();

        d = DrawableCompat.wrap(d);

        DrawableCompat.setTintList(d, createTintList());

        final ImageButton view = (ImageButton) root.findViewById(android.R.id.button1);

        view.setImageDrawable(d);
        view.setBackground(createTabBackground());
        // The bar itself handles every tab's clicks.
        view.setOnClickListener(this);

        addView(root, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        if (selected) {
            selectTab(root);
            // Equals the loop index in rebuildTabs, since tabs are appended in order.
            currentItem = indexOfChild(root);
        }

    }

    private void rebuildTabs() {
        // A null or empty list leaves the bar with no tabs; a currentItem at or past the new size
        // leaves no tab selected.
        removeAllViewsInLayout();

        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                addTab(items.get(i), i == currentItem);
            }
        }
    }

    private StateListDrawable createTabBackground() {
        final GradientDrawable normalBackground = new GradientDrawable();

        normalBackground.setShape(GradientDrawable.RECTANGLE);
        normalBackground.setColor(normalColor);

        final GradientDrawable pressedBackground = new GradientDrawable();

        pressedBackground.setShape(GradientDrawable.RECTANGLE);
        pressedBackground.setColor(pressedColor);

        // Pressed and selected share pressedColor, and a fresh drawable is built for each tab.
        final StateListDrawable std = new StateListDrawable();
        std.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        std.addState(new int[]{android.R.attr.state_selected}, pressedBackground);
        std.addState(new int[0], normalBackground);

        return std;
    }

    private ColorStateList createTintList() {
        // Colors line up with tintStates: pressed and selected get the active tint, anything else
        // gets the inactive one.
        return new ColorStateList(tintStates, new int[]{activeTint, activeTint, inactiveTint});
    }

    private void selectTab(View v) {
        v.findViewById(android.R.id.button1).setSelected(true);
    }

    private void deselectTab(View v) {
        // A current index past the last tab (after a shorter setItems) has no view to deselect.
        if (v == null) return;
        v.findViewById(android.R.id.button1).setSelected(false);
    }

    /**
     * Returns the tab's root view, not its button.
     */
    public View getTabAt(int i) {
        return getChildAt(i);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setBarVisible(boolean visible, boolean animated) {
        // Does nothing unless the bar's parent is a CoordinatorLayout and the bar's behavior in it
        // is a BottomNavigationBehavior.
        if (getParent() instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) getLayoutParams();
            if (lp.getBehavior() instanceof BottomNavigationBehavior) {
                ((BottomNavigationBehavior) lp.getBehavior()).setVisibleAnimated(this, visible, animated);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // v is the icon button; its parent is the tab root, which is the bar's direct child, so
        // its index is the tab index.
        final View view = (View) v.getParent();

        final int index = indexOfChild(view);

        boolean allow = true;
        if (onTabSelectedListener != null)
            allow = onTabSelectedListener.onTabSelected(index, currentItem, index == currentItem);
        if (allow) {
            deselectTab(getChildAt(currentItem));
            selectTab(v);

            currentItem = index;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Keeps the stored color in step with the one applied.
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setCurrentItem(int index) {
        // Indexes at or past the tab count are ignored.
        if (index < getChildCount()) {
            deselectTab(getChildAt(currentItem));

            View view = getChildAt(index);
            if (view != null) {
                selectTab(view);
                currentItem = indexOfChild(view);
            }
        }

    }

    public void setItems(List<TabItem> items) {
        this.items = items;
        rebuildTabs();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }


}
