/*
 * Shows a bottom sheet of payment choices and reports the picked one to a single callback, along
 * with an optional event id. The listener may be set at any time or cleared with null. Clicks made
 * while no listener is set do nothing.
 */
package payment.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ids.LayoutIds
import app.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PaymentOptionsSheet : BottomSheetDialogFragment() {

    private var listener: ((PaymentOption, Long?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.paymentOptionsSheet, container, false)
    }

    override fun
            onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gateway button is hidden at once, so its click handler fires only if the button is
        // made visible again.
        requireView().findViewById<Button>(ViewIds.googleGatewayButton).visibility = View.GONE

        requireView().findViewById<Button>(ViewIds.googleGatewayButton).setOnClickListener {
            listener?.invoke(PaymentOption.GOOGLE_GATEWAY, null)
        }

        requireView().findViewById<Button>(ViewIds.eventButton).setOnClickListener {
            // Each event button passes its own fixed event id, while the gateway option passes
            // null.
            listener?.invoke(PaymentOption.EVENT, 274504L)
        }
        requireView().findViewById<Button>(ViewIds.secondEventButton).setOnClickListener {
            listener?.invoke(PaymentOption.EVENT, 1870579L)
        }
    }

    fun setListener(listener: ((PaymentOption, Long?) -> Unit)?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
