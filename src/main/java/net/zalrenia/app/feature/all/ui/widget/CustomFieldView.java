/*
 * A vertical form field that inflates its layout into itself, then binds a header text, a text
 * input inside an input layout, and a clear icon. Both constructors run the same setup, which
 * reads optional header and hint resources from XML attributes. Callers reach the input through
 * getters, set the header text at runtime, and show or hide the clear icon together with its click
 * listener.
 */
package net.zalrenia.app.feature.all.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ids.Colors;
import app.ids.LayoutIds;
import app.ids.StyleIds;
import app.ids.ViewIds;

import app.sale.view.FieldHeaderView;

public class CustomFieldView extends LinearLayout implements FieldHeaderView {
    TextView header;
    TextInputEditText input;
    TextInputLayout inputLayout;

    AppCompatImageView clearIcon;

    public CustomFieldView(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation must come first, since the findViewById lookups below resolve against the
        // inflated children.
        inflate(context, LayoutIds.customFieldView, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP);

        header = findViewById(ViewIds.fieldHeader);
        input = findViewById(ViewIds.fieldInput);
        inputLayout = findViewById(ViewIds.fieldInputLayout);

        clearIcon = findViewById(ViewIds.fieldClearIcon);
        clearIcon.setImageResource(Colors.iconClear);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleIds.customFieldView);
            // A resource id of 0 means the attribute was not set, so only positive ids replace the
            // layout's header text; the hint check below works the same way.
            int headerRes = typedArray.getResourceId(StyleIds.customFieldHeader, 0);
            if (headerRes > 0) {
                header.setText(headerRes);
            }

            int hintRes = typedArray.getResourceId(StyleIds.customFieldHint, 0);
            if (hintRes > 0) {
                input.setHint(hintRes);
            }
            // The TypedArray is recycled only inside this branch, because one is obtained only
            // when attrs is non-null.
            typedArray.recycle();
        }
    }

    @Override
    public void setClearAction(boolean visible, OnClickListener listener) {
        // Hiding the icon also clears its listener, so a hidden icon keeps no reference to the
        // previous listener.
        if (visible) {
            clearIcon.setVisibility(VISIBLE);
            clearIcon.setOnClickListener(listener);
        } else {
            clearIcon.setVisibility(GONE);
            clearIcon.setOnClickListener(null);
        }
    }

    public TextInputEditText getInput() {
        return input;
    }

    public Editable getInputText() {
        return input.getText();
    }

    public TextInputLayout getLayout() { return inputLayout; }

    @Override
    public void setHeader(CharSequence text) {
        header.setText(text);
    }

}
