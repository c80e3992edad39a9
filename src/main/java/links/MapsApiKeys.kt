package links

/**
 * Provides the Google Maps API key.
 */
object MapsApiKeys {
    /**
     * The getter runs on every access; the value is never cached.
     */
    val apiKey: String
        get() = "YOUR_MAPS_API_KEY"
}
