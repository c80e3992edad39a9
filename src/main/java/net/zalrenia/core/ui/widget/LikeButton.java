/*
 * Toggles a star or list icon between selected and unselected on each tap, with a
 * shrink-then-bounce animation. A click flips the selected state and tells the listener at once.
 * The icon itself is swapped only when the shrink finishes, reading the selected state at that
 * moment. setLiked and setSelectedAndNotify set the state and icon directly without animation; the
 * first never notifies, and the second notifies on request.
 */
package net.zalrenia.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import links.DrawableIds;
import links.StyleableIds;

public class LikeButton extends AppCompatImageButton implements View.OnClickListener {

    /**
     * Replaced in init by the platform's short animation time.
     */
    private long animationDuration = 200;

    private int iconStyle = 0;

    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void animateLike() {
        // Integer halves of the measured size, so a 49 px width pivots at 24.
        final float pivotX = getMeasuredWidth() / 2;
        final float pivotY = getMeasuredHeight() / 2;

        final Animation scaleOut = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, pivotX, pivotY);
        scaleOut.setInterpolator(new AccelerateInterpolator());
        scaleOut.setDuration(animationDuration);

        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(animationDuration);

        // false lets each child keep its own interpolator; this set holds only the scale-down.
        final AnimationSet outAnimSet = new AnimationSet(false);
        outAnimSet.addAnimation(scaleOut);

        final Animation scaleIn = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, pivotX, pivotY);
        scaleIn.setInterpolator(new BounceInterpolator());
        scaleIn.setDuration(animationDuration);

        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.setDuration(animationDuration);

        final AnimationSet inAnimSet = new AnimationSet(false);
        inAnimSet.addAnimation(scaleIn);
        inAnimSet.addAnimation(fadeIn);

        outAnimSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reading isSelected here, rather than capturing it earlier, makes the icon match
                // the latest state.
                updateIcon(isSelected());
                startAnimation(inAnimSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimation(outAnimSet);
    }

    private void updateIcon(boolean selected) {
        // iconStyle 1 selects the list icons; any other value, including the default 0, selects
        // the star icons.
        if (iconStyle == 1) {
            if (selected) {
                setImageResource(DrawableIds.ic_view_list_white_24dp);
            } else {
                setImageResource(DrawableIds.ic_view_list_black_24dp);
            }
        } else {
            if (selected) {
                setImageResource(DrawableIds.ic_star_white_24dp);
            } else {
                setImageResource(DrawableIds.ic_star_border_white_24dp);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setScaleType(ImageView.ScaleType.FIT_CENTER);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LikeButton);

        // Defaults to 0, the star style, when the attribute is absent.
        this.iconStyle = a.getInt(StyleableIds.LikeButton_iconStyle, 0);

        a.recycle();

        // Shows the unselected icon until a state is set.
        updateIcon(false);

        // The button is its own click listener; another setOnClickListener call replaces it and
        // stops the toggle.
        setOnClickListener(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setSelectedAndNotify(boolean state, boolean notify) {
        setSelected(state);
        // Swaps the icon immediately, with no animation.
        updateIcon(state);
        if (notify && onLikeListener != null) onLikeListener.onLikeChanged(state);
    }

    public OnLikeListener getOnLikeListener() {
        return onLikeListener;
    }

    @Override
    public void onClick(View view) {
        setSelected(!isSelected());
        animateLike();

        // The listener fires before the animation runs, with the state already flipped.
        if (onLikeListener != null) onLikeListener.onLikeChanged(this.isSelected());

    }

    public void setLiked(boolean exp) {
        // Never notifies the listener.
        setSelectedAndNotify(exp, false);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public interface OnLikeListener {

        /**
         * Receives the new selected state.
         */
        void onLikeChanged(boolean selected);

    }

}
