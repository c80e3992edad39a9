/*
 * Provides a single-row search field with a clear button and a done button, and forwards text
 * edits, IME submits, clears and completion to one SearchListener. Every text change, including
 * programmatic setText calls, passes through the text watcher, so setQuery and resetInput notify
 * the listener too. The done button detaches the listener while it empties the field, so that only
 * onSearchDone is reported.
 */
package net.zalrenia.core.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import app.text.StringUtils
import com.google.android.material.textfield.TextInputEditText
import links.IdRes
import links.LayoutIds

class InnerSearchView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var input: TextInputEditText
    private lateinit var clearSearch: ImageButton
    private lateinit var doneSearch: Button

    /**
     * May stay null; each notification is skipped when no listener is set.
     */
    var innerSearchListener: SearchListener? = null

    val focusChangedListener: View.OnFocusChangeListener?
        get() = input.onFocusChangeListener

    var hint: CharSequence?
        get() = input.hint
        set(hint) {
            input.hint = hint
        }

    val query: CharSequence?
        get() = input.text

    val isDoneSearchVisible: Boolean
        get() = doneSearch.visibility == View.VISIBLE

    init {
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        inflate(context, LayoutIds.view_inner_search, this)
        input = findViewById(IdRes.edit_search_input)
        clearSearch = findViewById(IdRes.btn_search_clear)
        doneSearch = findViewById(IdRes.btn_search_done)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Animates the buttons appearing and disappearing as their visibility changes.
        layoutTransition = LayoutTransition()
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Non-empty text shows the done button and reports a live, non-submitted query.
                // Empty text hides only the clear button, and the done button keeps its state.
                if (s.length > 0) {
                    updateButtons()
                    innerSearchListener?.onSearch(s, false)
                } else {
                    clearSearch.visibility = View.INVISIBLE
                    innerSearchListener?.onSearchCleared()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // An IME search action is always consumed, even when the text is blank, but blank text
        // sends no notification.
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!StringUtils.isBlank(v.text)) {
                    updateButtons()
                    innerSearchListener?.onSearch(v.text, true)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // Detaching the listener around setText("") stops the watcher from reporting
        // onSearchCleared, so the listener sees only onSearchDone.
        doneSearch.setOnClickListener { v ->
            v.visibility = View.GONE
            val _listener = innerSearchListener
            innerSearchListener = null
            input.setText("")
            innerSearchListener = _listener
            innerSearchListener?.onSearchDone()
            input.clearFocus()
        }
        clearSearch.setOnClickListener {
            // setText("") also reaches the watcher's empty branch, so the listener gets
            // onSearchCleared from there as well as from the next line.
            input.setText("")
            innerSearchListener?.onSearchCleared()
        }
    }

    fun setFocusChangedListener(listener: View.OnFocusChangeListener?) {
        input.onFocusChangeListener = listener
    }

    /**
     * Goes through the text watcher, so the listener receives onSearch with isSubmit false, or
     * onSearchCleared for empty or null text.
     */
    fun setQuery(query: CharSequence?) {
        input.setText(query)
    }

    /**
     * Unlike the done button, this keeps the listener attached, so the cleared text is reported as
     * onSearchCleared.
     */
    fun resetInput() {
        input.setText(null)
        input.clearFocus()
        doneSearch.visibility = View.GONE
    }

    /**
     * The done button always becomes visible, while the clear button needs non-blank text.
     * Example: typing two spaces calls onSearch, yet the clear button stays hidden.
     */
    fun updateButtons() {
        doneSearch.visibility = View.VISIBLE
        val text = input.text
        if (text == null || StringUtils.isBlank(text)) {
            // hide X button
            clearSearch.visibility = View.INVISIBLE
        } else {
            // show X button
            clearSearch.visibility = View.VISIBLE
        }
    }

    interface SearchListener {
        fun onSearchDone()
        fun onSearch(query: CharSequence, isSubmit: Boolean = false)
        fun onSearchCleared()
    }
}
