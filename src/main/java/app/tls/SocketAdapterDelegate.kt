/*
 * Wraps a factory so that the real adapter is created lazily, on the first socket the factory
 * accepts, and is reused afterwards.
 */
package app.tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

class SocketAdapterDelegate(private val socketAdapterFactory: Factory) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    /**
     * Synchronized so that concurrent sockets create at most one delegate. Once it is set, the
     * delegate is returned for every later socket without asking the factory again.
     */
    @Synchronized
    private fun resolveDelegate(socket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
            delegate = socketAdapterFactory.createAdapter(socket)
        }
        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        socketAdapterFactory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return resolveDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        resolveDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    /**
     * Always true, because whether a socket is handled is decided per socket by the factory.
     */
    override fun isAvailable(): Boolean = true

    interface Factory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
