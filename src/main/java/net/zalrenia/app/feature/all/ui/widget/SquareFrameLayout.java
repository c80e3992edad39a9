package net.zalrenia.app.feature.all.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public static final String TAG = SquareFrameLayout.class.getName();

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Any height from the parent is ignored, so a width of 300 px measures as 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both dimensions to keep the layout square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
