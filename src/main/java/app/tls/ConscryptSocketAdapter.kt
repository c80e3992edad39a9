package app.tls

import ck.a0_2
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    /**
     * Returns null for sockets that are not Conscrypt sockets, instead of failing.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (!matchesSocket(sslSocket)) {
            null
        } else Conscrypt.getApplicationProtocol(sslSocket)

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<a0_2>
    ) {
        if (matchesSocket(sslSocket)) {
            // Session tickets and the application protocol list are set together. Non-Conscrypt
            // sockets are left untouched without an error.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, mk.k_2.c.b(protocols).toTypedArray())
        }
    }

    override fun isAvailable(): Boolean = mk.e_2.f.c()

    companion object {
        val factory: SocketAdapterDelegate.Factory = object : SocketAdapterDelegate.Factory {
            // Availability is checked first, so no socket matches while Conscrypt is unavailable.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                mk.e_2.f.c() && Conscrypt.isConscrypt(sslSocket)

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
        }
    }
}
