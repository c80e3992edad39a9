package app.tls

import ck.a0_2
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // An empty protocol string becomes null, so callers get null both when the socket reports
        // none and when it reports an empty name.
        return (sslSocket as BCSSLSocket).applicationProtocol
            .takeIf { it != "" }
    }

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<a0_2>
    ) {
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            // Only the application protocols are changed. The parameters are assigned back through
            // the setter, and all other settings keep the values that were read.
            val params = bcSocket.parameters
            params.applicationProtocols = mk.k_2.c.b(protocols).toTypedArray()
            bcSocket.parameters = params
        }
    }

    override fun isAvailable(): Boolean = mk.d_2.f.b()

    companion object {
        val factory: SocketAdapterDelegate.Factory = object : SocketAdapterDelegate.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                mk.d_2.f.b() && sslSocket is BCSSLSocket

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter =
                BouncyCastleSocketAdapter()
        }
    }
}
