/*
 * Keeps the EditText background's color filter unchanged across the parent layout's state and
 * error updates. Each override reads the current filter before calling super and puts it back
 * afterwards, replacing any tint super applied. When there was no filter, null is reapplied, which
 * clears it.
 */
package net.zalrenia.core.ui.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

public class NoChangingBackgroundTextInputLayout extends TextInputLayout {

    public NoChangingBackgroundTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyBackgroundFilter(ColorFilter filter) {
        if (getEditText() != null && getEditText().getBackground() != null) {
            getEditText().getBackground().setColorFilter(filter);
        }
    }

    private ColorFilter getBackgroundDefaultColorFilter() {
        ColorFilter filter = null;
        // Null when there is no EditText or it has no background; applyBackgroundFilter then skips
        // the same cases.
        if (getEditText() != null && getEditText().getBackground() != null) {
            filter = DrawableCompat.getColorFilter(getEditText().getBackground());
        }

        return filter;
    }

    @Override
    protected void drawableStateChanged() {
        final ColorFilter filter = getBackgroundDefaultColorFilter();

        super.drawableStateChanged();

        applyBackgroundFilter(filter);
    }

    @Override
    public void setError(CharSequence error) {
        final ColorFilter filter = getBackgroundDefaultColorFilter();

        super.setError(error);

        applyBackgroundFilter(filter);
    }
}
