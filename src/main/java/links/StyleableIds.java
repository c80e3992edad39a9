/*
 * Copies the app's styleable ids from net.zalrenia.app.R. Each int[] lists the attributes that a
 * custom view declares, and it goes to Context.obtainStyledAttributes. Each int named Array_attr
 * is that attribute's index in the returned TypedArray. For example, after obtaining with
 * StyleableIds.BottomBar, call getColor(StyleableIds.BottomBar_activeTint, fallback).
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (styleable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StyleableIds {

    /**
     * The index constants below are positions in this array only, so read them from a TypedArray
     * obtained with BottomBar and recycle it afterwards.
     */
    public static final int[] BottomBar = R.styleable.BottomBar;
    public static final int BottomBar_activeTint = R.styleable.BottomBar_activeTint;
    public static final int BottomBar_backgroundColor = R.styleable.BottomBar_backgroundColor;
    public static final int BottomBar_inactiveTint = R.styleable.BottomBar_inactiveTint;
    public static final int BottomBar_tabColor = R.styleable.BottomBar_tabColor;
    public static final int BottomBar_tabPressedColor = R.styleable.BottomBar_tabPressedColor;
    /**
     * CountButtonV2_count, _countPadding, _countTextColor and _countTextSize index the TypedArray
     * obtained with this array.
     */
    public static final int[] CountButtonV2 = R.styleable.CountButtonV2;
    public static final int CountButtonV2_count = R.styleable.CountButtonV2_count;
    public static final int CountButtonV2_countPadding = R.styleable.CountButtonV2_countPadding;
    public static final int CountButtonV2_countTextColor = R.styleable.CountButtonV2_countTextColor;
    public static final int CountButtonV2_countTextSize = R.styleable.CountButtonV2_countTextSize;
    public static final int[] FollowersCountView = R.styleable.FollowersCountView;
    public static final int FollowersCountView_headSize = R.styleable.FollowersCountView_headSize;
    public static final int FollowersCountView_headTextSize = R.styleable.FollowersCountView_headTextSize;
    public static final int[] LetterSpacing = R.styleable.LetterSpacing;
    public static final int LetterSpacing_spacing = R.styleable.LetterSpacing_spacing;
    public static final int[] LikeButton = R.styleable.LikeButton;
    public static final int LikeButton_iconStyle = R.styleable.LikeButton_iconStyle;
    /**
     * Ratio and RatioImageView are separate arrays. Ratio_ratio indexes only a Ratio TypedArray
     * and RatioImageView_ratio only a RatioImageView one, even though both read an attribute named
     * ratio.
     */
    public static final int[] Ratio = R.styleable.Ratio;
    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int RatioImageView_ratio = R.styleable.RatioImageView_ratio;
    public static final int Ratio_ratio = R.styleable.Ratio_ratio;
    public static final int[] TintableDrawable = R.styleable.TintableDrawable;
    public static final int TintableDrawable_tintColor = R.styleable.TintableDrawable_tintColor;
    /**
     * The four drawable index constants pick the start, top, end and bottom entries of a
     * TypedArray obtained with this array.
     */
    public static final int[] VectorDrawable = R.styleable.VectorDrawable;
    public static final int VectorDrawable_drawableBottom = R.styleable.VectorDrawable_drawableBottom;
    public static final int VectorDrawable_drawableEnd = R.styleable.VectorDrawable_drawableEnd;
    public static final int VectorDrawable_drawableStart = R.styleable.VectorDrawable_drawableStart;
    public static final int VectorDrawable_drawableTop = R.styleable.VectorDrawable_drawableTop;
}
