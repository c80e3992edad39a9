/*
 * A horizontal search bar made of an edit text and a clear button, which forwards text changes and
 * search submits to one optional QueryTextListener. A text watcher shows the clear button only
 * while the text is non-empty and reports every change, while the keyboard search action reports
 * the trimmed text as a submit. Clearing the text goes through the same watcher, so it hides the
 * button and reports an empty query. setQuery can also submit, and click listeners set on this
 * view go to the edit text.
 */
package net.zalrenia.app.feature.all.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.Colors;
import app.ids.LayoutIds;

public class SearchView extends LinearLayout {
    public static final String TAG = SearchView.class.getName();

    EditText editText;
    ImageButton clearButton;
    private QueryTextListener queryListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, LayoutIds.searchView, this);

        editText = findViewById(android.R.id.edit);
        clearButton = findViewById(android.R.id.closeButton);

        setBackgroundResource(Colors.searchBackground);
        setOrientation(SearchView.HORIZONTAL);

        // Starts invisible because the field is empty; INVISIBLE rather than GONE keeps the
        // button's space in the row.
        clearButton.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }
        });

        editText.setOnEditorActionListener(this::handleEditorAction);

        clearButton.setOnClickListener(this::clearQuery);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handler = false;
        // Only the search action is consumed, and only when a listener is set; returning false for
        // other actions leaves them to the default editor handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId && queryListener != null) {
            String text = String.valueOf(v.getText()).trim();
            queryListener.onQueryTextSubmit(text);
            handler = true;
        }
        return handler;
    }

    private void clearQuery(View v) {
        editText.setText(null);
    }

    public void setQuery(String query, boolean submit) {
        editText.setText(query);
        // Unlike the keyboard path, the query is submitted untrimmed, and an empty or null query
        // never submits; setting the text also fires the watcher, so the listener gets a change
        // before the submit.
        if (submit && !TextUtils.isEmpty(query) && queryListener != null) {
            queryListener.onQueryTextSubmit(query);
        }
    }

    public CharSequence getQuery() {
        return editText.getText();
    }

    public void setCursorVisible(boolean cursorVisible) {
        editText.setCursorVisible(cursorVisible);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden without calling super, so taps reach the listener only through the text field
        // and the container itself gets none.
        editText.setOnClickListener(listener);
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryListener = listener;
    }

    public interface QueryTextListener {
        void onQueryTextSubmit(String query);
        void onQueryTextChange(String newText);
    }

}
