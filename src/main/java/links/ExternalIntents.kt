/*
 * Builds Intents without starting them; the caller launches each one. Some open the in-app
 * WebViewActivity with two string resources, while the others are plain ACTION_VIEW intents for a
 * map location, a web map, a given URL or the store listing, which leaves the choice of handling
 * app to the system.
 */
package links

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import net.zalrenia.core.ui.activity.WebViewActivity

/**
 * For creating [Intent]s to launch other applications or external activities.
 */
object ExternalIntents {
    fun cookiePolicyIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.cookie_policy), context.getString(R.string.link_cookie_policy))
    }

    fun termsIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.terms_and_conditions), context.getString(R.string.link_marketing))
    }

    fun mapLocationIntent(name: String, position: LatLng): Intent {
        // Builds a geo URI whose query is latitude, longitude and the name in parentheses, so
        // position 48.1, 11.5 named Hall gives geo:0,0?q=48.1,11.5(Hall).
        val uri = Uri.parse("geo:0,0?q=" + position.latitude + "," + position.longitude + "(" + name + ")")

        return Intent(Intent.ACTION_VIEW).setData(uri)
    }

    fun mapsWebIntent(position: LatLng): Intent {
        // Opens the location in a browser-style maps URL with the query latitude,longitude, for
        // example q=48.1,11.5.
        return Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=" + position.latitude + "," + position.longitude))
    }

    /**
     * Link to the privacy policy page.
     */
    fun privacyPolicyIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.privacy_policy), context.getString(R.string.link_privacy_policy))
    }

    fun registrationPolicyIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.registration_policy), context.getString(R.string.registration_policy_link))
    }

    /**
     * Link to the terms of use page.
     */
    fun termsOfUseIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.terms_of_use), context.getString(R.string.link_terms_of_use))
    }

    fun ticketPurchaseIntent(context: Context): Intent {
        return WebViewActivity.createIntent(context, context.getString(R.string.ticket_purchase), context.getString(R.string.ticket_purchase_link))
    }

    fun viewUrlIntent(sourceUrl: String?): Intent {
        // The URL is parsed as given, with no check of its scheme.
        return Intent(Intent.ACTION_VIEW).setData(Uri.parse(sourceUrl))
    }

    fun playStoreIntent(): Intent {
        // A fixed store details link for this app's package id.
        return Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.zalrenia.app"))
    }
}
