/*
 * Builds the Facebook, GoogleAnalyticsTracker and Firebase trackers and combines them into one
 * AnalyticsTracker. The Firebase tracker wraps the FirebaseAnalytics instance obtained for the
 * given context.
 */
package app.di2

import android.content.Context
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker2 as GoogleAnalyticsTracker
import analytics.FacebookAnalyticsTracker
import analytics.FirebaseAnalyticsTracker
import analytics.ListenerBroadcaster
import com.google.firebase.analytics.FirebaseAnalytics

class ProvidersModule() {


    fun provideAuthProvider(
        fbProvider: FacebookAnalyticsTracker,
        googleProvider: GoogleAnalyticsTracker,
        firebaseProvider: FirebaseAnalyticsTracker,
    ): AnalyticsTracker {
        val provider = ListenerBroadcaster()
        provider.addListener(fbProvider)
        provider.addListener(googleProvider)
        provider.addListener(firebaseProvider)
        // Suppression is turned off explicitly before the broadcaster is returned. Each call
        // builds a new broadcaster, so the listeners added here belong to that instance only.
        provider.setSuppressed(false)
        return provider
    }

    fun provideFacebookProvider(context: Context): FacebookAnalyticsTracker =
            FacebookAnalyticsTracker(context)

    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics =
            FirebaseAnalytics.getInstance(context)

    fun provideFirebaseProvider(firebaseAnalytics: FirebaseAnalytics) =
            FirebaseAnalyticsTracker(firebaseAnalytics)

    fun provideGoogleProvider() = GoogleAnalyticsTracker()


    companion object {

    }
}
