package app.network

/**
 * Emitted when a network request of a screen has finished; consumers react to its arrival only.
 */
class NetworkEvent
