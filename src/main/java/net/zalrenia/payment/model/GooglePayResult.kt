/*
 * Outcome of a Google Pay attempt: its state, an optional error status and an optional token.
 */
package net.zalrenia.payment.model

import com.google.android.gms.common.api.Status

data class GooglePayResult(val result: GooglePayResultState,
                      val error: Status?,
                      val token: String?)
