/*
 * An ImageView whose height follows its width when a positive ratio is set from the XML attribute
 * or setRatio; otherwise it measures as a normal ImageView.
 */
package net.zalrenia.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import links.StyleableIds;

public class RatioImageView extends AppCompatImageView {

    private static final String TAG = RatioImageView.class.getSimpleName();

    private float ratio = -1f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readRatio(context, attrs);
    }

    private void readRatio(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.RatioImageView);

            try {
                // A missing attribute leaves -1, which turns the ratio off.
                this.ratio = ta.getFloat(StyleableIds.RatioImageView_ratio, -1f);
            } catch (Exception e) {
                // keep the default ratio
            }

            ta.recycle();
        }
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        //Simply width, height or no ratio.
        if (ratio > 0) {
            // The spec size is used whatever the measure mode, and the product is truncated: width
            // 300 at ratio 0.5625 gives height 168.
            int heightMeasuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightMeasuredHeight = (int) (heightMeasuredWidth * ratio);

            setMeasuredDimension(heightMeasuredWidth, heightMeasuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only takes effect when view is not layouted already, otherwise does nothing.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // invalidate only redraws; the new ratio is applied by the next measure pass.
        invalidate();
    }
}
