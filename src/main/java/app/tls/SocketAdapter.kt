/*
 * Common contract for TLS socket adapters: matching a socket, configuring ALPN and reading the
 * selected protocol.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

interface SocketAdapter {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun isAvailable(): Boolean
}
