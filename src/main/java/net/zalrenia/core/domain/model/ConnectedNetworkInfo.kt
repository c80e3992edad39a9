/*
 * Wraps an optional NetworkInfo, and a null info counts as disconnected.
 */
package net.zalrenia.core.domain.model

import android.net.NetworkInfo

class ConnectedNetworkInfo( val info: NetworkInfo? = null ) {
	
	public fun isConnected(): Boolean = info?.isConnected ?: false
}
