/*
 * Shows one sale form field as a header, a clear button and a spinner of options. Setting a
 * SaleField as the view's tag fills the spinner with its options behind a keyless placeholder. The
 * item-selected listener keeps selectedValue equal to the chosen option's key, and
 * setSelectedOption and getSelectedOption write and read that key. Child lookups go through
 * viewCache after the layout is inflated in init.
 */
package app.sale.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import net.zalrenia.core.domain.model.SaleField
import net.zalrenia.core.domain.model.SaleFieldOption

class SaleFieldView constructor(context: Context) : LinearLayout(context), FieldHeaderView {

    val inputView: Spinner by lazy { findCachedView(ViewIds.inputSpinner) as Spinner }
    /**
     * Holds the key of the chosen option; it is null while the placeholder is chosen or nothing is
     * selected.
     */
    private var selectedValue: String? = null

    val viewCache = mutableMapOf<Int, View?>()

    init {
        View.inflate(context, LayoutIds.viewSaleField, this)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.TOP
        (findCachedView(ViewIds.inputSpinner) as? Spinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        selectedValue = (parent?.getItemAtPosition(position) as? SaleFieldOption)?.key
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        selectedValue = null
                    }
                }
    }

    /**
     * Hiding the button also drops its listener. The cast throws if the layout has no clearButton.
     */
    override fun setClearAction(visible: Boolean, listener: OnClickListener?) {
        when (visible) {
            true -> {
                (findCachedView(ViewIds.clearButton) as ImageButton).also {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener(listener)
                }
            }
            else -> {
                (findCachedView(ViewIds.clearButton) as ImageButton).also {
                    it.visibility = View.GONE
                    it.setOnClickListener(null)
                }
            }
        }
    }

    override fun setHeader(header: CharSequence?) {
        val headerView = findCachedView(ViewIds.headerText) as TextView
        headerView.text = header
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)

        // A tag that is not a SaleField, or a SaleField without options, only sets the tag and
        // leaves the spinner adapter as it was.
        val saleField = tag as? SaleField ?: return
        val options = saleField.options ?: return

        // toMutableList works on a new list, so inserting the placeholder leaves saleField.options
        // unchanged.
        options.toMutableList().apply {
            // Leading entry has no key and shows the placeholder text
            add(0, SaleFieldOption(null, context.getString(StringIds2.spinnerPlaceholder)))

            val adapter = ArrayAdapter(context, LayoutIds.itemSpinnerOption, this)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            (findCachedView(ViewIds.inputSpinner) as Spinner).adapter = adapter
        }
    }

    /**
     * A null key returns early and keeps the current selection.
     */
    fun setSelectedOption(key: String?) {
        if (key == null) {
            return
        }

        val spinner = findCachedView(ViewIds.inputSpinner) as Spinner
        val adapter = spinner.adapter
        if (adapter != null) {
            var selectedIndex: Int? = null

            // The search includes the placeholder, so with options A and B the key of B is found
            // at index 2. An unknown key or a missing adapter changes nothing.
            for (index in 0 until adapter.count) {
                if (((adapter.getItem(index) as SaleFieldOption).key) == key) {
                    selectedIndex = index
                    break
                }
            }

            selectedIndex?.run {
                spinner.setSelection(this)
                selectedValue = key
            }
        }
    }

    fun getSelectedOption(): String? = selectedValue

    // Caches findViewById results by view id
    fun findCachedView(viewId: Int): View? {
        // Only non-null results are stored, so an id absent from the layout is searched again on
        // every call.
        return viewCache[viewId]
                ?: findViewById<View?>(viewId)?.apply {
                    viewCache[viewId] = this
                }
    }
}
