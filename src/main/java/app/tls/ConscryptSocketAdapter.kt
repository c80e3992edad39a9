/*
 * Configures Conscrypt sockets for OkHttp: it recognizes them, turns on session tickets, sets the
 * ALPN protocol list and reads the negotiated protocol. The companion factory lets
 * SocketAdapterDelegate build this adapter only when the Conscrypt platform is supported and the
 * socket belongs to Conscrypt.
 */
package app.tls

import okhttp3.Protocol
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform

class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    /**
     * A non-Conscrypt socket gives null instead of being passed to Conscrypt.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (!matchesSocket(sslSocket)) {
            null
        } else Conscrypt.getApplicationProtocol(sslSocket)

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Other sockets are left as they are; both settings apply only to Conscrypt sockets.
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    override fun isAvailable(): Boolean = ConscryptPlatform.isSupported

    companion object {
        val factory: SocketAdapterDelegate.Factory = object : SocketAdapterDelegate.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
        }
    }
}
