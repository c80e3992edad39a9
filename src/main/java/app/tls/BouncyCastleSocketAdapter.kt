/*
 * Adapts Bouncy Castle JSSE sockets for OkHttp: it recognizes them, writes the ALPN protocol list
 * into their parameters and reads back the negotiated application protocol. The companion factory
 * lets SocketAdapterDelegate create this adapter only when the Bouncy Castle platform is supported
 * and the socket is a BCSSLSocket.
 */
package app.tls

import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import javax.net.ssl.SSLSocket
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return (sslSocket as BCSSLSocket).applicationProtocol
            .takeIf { it != "" }
    }

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets from any other provider are left untouched.
        if (matchesSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val params = bcSocket.parameters
            // alpnProtocolNames turns the OkHttp protocols into their ALPN name strings.
            params.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
            // The changed parameters are written back with the setter so the socket takes the new
            // protocol list.
            bcSocket.parameters = params
        }
    }

    override fun isAvailable(): Boolean = BouncyCastlePlatform.isSupported

    companion object {
        val factory: SocketAdapterDelegate.Factory = object : SocketAdapterDelegate.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

            override fun createAdapter(sslSocket: SSLSocket): SocketAdapter =
                BouncyCastleSocketAdapter()
        }
    }
}
