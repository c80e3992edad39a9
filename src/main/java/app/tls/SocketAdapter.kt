package app.tls

import ck.a0_2
import javax.net.ssl.SSLSocket

interface SocketAdapter {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /**
     * Sets the application protocols on a socket of this adapter's provider.
     */
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<a0_2>)

    /**
     * Returns null when no protocol is known.
     */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun isAvailable(): Boolean
}
