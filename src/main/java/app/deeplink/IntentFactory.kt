/*
 * Builds the Android Intents that open this app's screens, plus a few plain ACTION_VIEW intents
 * for web and store links. Most methods start an IntentBundle from a Context and a LinkStrings
 * constant naming the destination. They may then add path ids, query parameters and a Bundle
 * filled inside setBundle, and finish with build(). Enum values travel as ordinals, so reordering
 * ObjectType, FeedVerb, FollowDirection or LoginOrigin constants changes what an already built
 * intent means to its receiver. The login builders layer on each other: resourceIntent feeds
 * loginIntent, while the origin, logged-out and notification variants extend baseIntent.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import com.google.android.gms.maps.model.LatLng
import links.LinkStrings.CONTENT
import links.LinkStrings.CONTENT_FILTERED
import links.LinkStrings.CUSTOM
import links.LinkStrings.CUSTOM_ACTION
import links.LinkStrings.DATA
import links.LinkStrings.FEATURED
import links.LinkStrings.FEED
import links.LinkStrings.FEED_ACTION
import links.LinkStrings.ITEM
import links.LinkStrings.LINK
import links.LinkStrings.LOCATION
import links.LinkStrings.LOGIN
import links.LinkStrings.LOGIN_SUBTITLE
import links.LinkStrings.MAIN_LIST
import links.LinkStrings.ROOT
import links.LinkStrings.SCHEDULE_VIEW
import links.LinkStrings.SECONDARY
import links.LinkStrings.SIDE_LIST
import links.LinkStrings.TITLED_ITEM
import links.LinkStrings.USER
import links.LinkStrings.VIEW
import app.model.FollowDirection
import app.model.LoginOrigin
import app.model.Shareable
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.FeedVerb
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Venue

/**
 * The object keeps no state, so its methods can be called in any order and from any caller holding
 * a Context.
 */
object IntentFactory {

    fun resourceIntent(context: Context, @StringRes resId: Int): Intent {
        // Resolves the string resource first, so the login screen receives finished text.
        // likeIntent relies on this by passing LOGIN_SUBTITLE when the user is not logged in.
        return loginIntent(context, context.getString(resId))
    }

    /**
     * The login screen, told where the login was started from. Like the other enum extras, the
     * origin is sent as its ordinal.
     */
    fun resourceIntent(context: Context, origin: LoginOrigin): Intent {
        // Unlike loginIntent, no action and no "custom" bundle are set, so the origin ordinal is
        // the only extra added to the plain login destination.
        return baseIntent(context).putExtra("origin", origin.ordinal)
    }

    fun baseIntent(context: Context): Intent {
        // Bare login destination with no extras; the origin, logged-out and notification builders
        // all start from this result.
        return IntentBundle(context, LOGIN).build()
    }

    /**
     * A bare host such as "example.com/page" parses with a null scheme, which is the case
     * urlIntent repairs.
     */
    private fun hasScheme(uri: Uri): Boolean = uri.scheme != null

    fun loggedOutIntent(context: Context): Intent {
        // setFlags replaces any flags already on the intent rather than adding to them. NEW_TASK
        // together with CLEAR_TASK discards the existing task, so the login screen starts alone.
        return baseIntent(context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("logged_out", true)
    }

    fun notificationIntent(context: Context): Intent {
        // reset the back stack and apply the "from notification" flag
        return baseIntent(context).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("from_notification", true)
    }

    fun loginIntent(context: Context, subtitle: CharSequence): Intent {
        return IntentBundle(context, LOGIN)
            .setBundle { data ->
                val bundle = Bundle()
                // The subtitle is nested inside a "custom" bundle here, while linkIntent puts
                // "subtitle" at the top level, so receivers must look in different places.
                bundle.putCharSequence("subtitle", subtitle)
                data.putBundle("custom", bundle)
            }
            .setAction("net.zalrenia.action.IN_APP_LOGIN")
            .build()
    }

    fun filterIntent(context: Context, item: DataFilter): Intent {
        // performerIntent, venueIntent, queryIntent and eventIntent target the same ITEM/ROOT
        // destination; the receiver can only tell them apart by the Parcelable type found under
        // "custom", or by its absence.
        return IntentBundle(context, ITEM)
            .setPathResIds(ROOT)
            .setBundle { data -> data.putParcelable("custom", item) }
            .build()
    }

    fun likedPastIntent(context: Context, itemId: Long, past: Boolean): Intent {
        return IntentBundle(context, ITEM).setPathResIds(ROOT)
            .setBundle { data ->
                data.putLong("itemId", itemId)
                // "liked" is always true from this builder; only "past" varies.
                data.putBoolean("liked", true)
                data.putBoolean("past", past)
            }
            .build()
    }

    fun likedItemIntent(context: Context, itemId: Long): Intent {
        // The id goes under the key "schedule" as a Long, the same key and type itemScheduleIntent
        // uses. itemMessageIntent stores a String there instead.
        return IntentBundle(context, ITEM).setPathResIds(VIEW)
            .setBundle { it.putLong("schedule", itemId) }
            .build()
    }

    fun typedContentIntent(context: Context, contentType: ObjectType, shareable: Shareable? = null): Intent {
        // contentType travels in the query, while the optional shareable goes in the bundle and is
        // only added when non-null.
        return IntentBundle(context, CONTENT_FILTERED)
            .setQueryParams("contentType" to contentType.ordinal)
            .setBundle { data -> if (shareable != null) data.putParcelable("custom", shareable) }
            .build()
    }

    fun itemScheduleIntent(context: Context, itemId: Long, schedule: Long): Intent {
        return IntentBundle(context, ITEM).setPathResIds(VIEW)
            .setQueryParams("itemId" to itemId)
            .setBundle { data -> data.putLong("schedule", schedule) }
            .build()
    }

    fun itemMessageIntent(context: Context, itemId: Long, schedule: String?): Intent {
        // Same destination and query as itemScheduleIntent, but "schedule" holds a nullable
        // String, so a receiver reading it as a Long gets a type mismatch.
        return IntentBundle(context, ITEM).setPathResIds(VIEW)
            .setQueryParams("itemId" to itemId)
            .setBundle { data -> data.putString("schedule", schedule) }
            .build()
    }

    fun itemActionIntent(context: Context, itemId: Long): Intent {
        // Differs from itemViewIntent only by the MAIN_LIST destination.
        return IntentBundle(context, MAIN_LIST).setPathResIds(VIEW)
            .setQueryParams("itemId" to itemId)
            .build()
    }

    fun dataIntent(context: Context, data: Int = 15, custom: Int = 0): Intent {
        // Called with no arguments, the query carries data=15 and custom=0.
        return IntentBundle(context, DATA)
            .setQueryParams(
                "data" to data,
                "custom" to custom
            )
            .build()
    }

    fun scheduleIntent(context: Context, title: String?, itemId: Long): Intent {
        // Delegates to titledItemIntent, as performerLinkIntent and venueLinkIntent do, differing
        // only in the fixed ObjectType.
        return titledItemIntent(context, title, ObjectType.SCHEDULE, itemId)
    }

    fun performerLinkIntent(context: Context, title: String?, itemId: Long): Intent {
        return titledItemIntent(context, title, ObjectType.PERFORMER, itemId)
    }

    /**
     * The event list with no filter attached: the same authority and path as filterIntent and
     * queryIntent, without their "custom" bundle.
     */
    fun eventIntent(context: Context): Intent {
        return IntentBundle(context, ITEM).setPathResIds(ROOT).build()
    }

    fun itemRootIntent(context: Context): Intent {
        return IntentBundle(context, MAIN_LIST).setPathResIds(ROOT).build()
    }

    fun marketIntent(): Intent {
        // The market scheme opens only if an installed app handles it; playStoreIntent gives the
        // same listing as an https address a browser can open.
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.zalrenia.app"))
    }

    fun playStoreIntent(): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.zalrenia.app"))
    }

    fun feedIntent(
        context: Context, groupKey: String, title: String,
        type: ObjectType, itemId: Long, verb: FeedVerb
    ): Intent {
        // The string groupKey goes in the query under "itemId", while the numeric itemId goes in
        // the bundle under the same key name. Receivers must read the two from their separate
        // places.
        return IntentBundle(context, FEED)
            .setPathResIds(FEED_ACTION)
            .setQueryParams("itemId" to groupKey)
            .setBundle { data ->
                data.putString("title", title)
                data.putInt("contentType", type.ordinal)
                data.putLong("itemId", itemId)
                data.putInt("type", verb.ordinal)
            }
            .build()
    }

    fun performerIntent(context: Context, performer: Performer): Intent {
        return IntentBundle(context, ITEM).setPathResIds(ROOT)
            .setBundle { data -> data.putParcelable("custom", performer) }
            .build()
    }

    fun venueIntent(context: Context, venue: Venue): Intent {
        return IntentBundle(context, ITEM).setPathResIds(ROOT)
            .setBundle { data -> data.putParcelable("custom", venue) }
            .build()
    }

    fun venueLinkIntent(context: Context, title: String?, itemId: Long): Intent {
        return titledItemIntent(context, title, ObjectType.VENUE, itemId)
    }

    fun typedTitleIntent(context: Context, title: String?, itemId: Long, type: FollowDirection): Intent {
        // Like titledItemIntent, but contentType is fixed to USER and a FollowDirection ordinal is
        // added under "type".
        return IntentBundle(context, TITLED_ITEM)
            .setBundle { data ->
                data.putLong("itemId", itemId)
                data.putInt("contentType", ObjectType.USER.ordinal)
                data.putInt("type", type.ordinal)
                data.putString("title", title)
            }
            .build()
    }

    fun typedItemIntent(context: Context, contentType: ObjectType, itemId: Long): Intent {
        // Both values travel only as query parameters, so nothing is added to the bundle.
        return IntentBundle(context, CONTENT)
            .setQueryParams(
                "contentType" to contentType.ordinal,
                "itemId" to itemId
            )
            .build()
    }

    fun itemViewIntent(context: Context, itemId: Long): Intent {
        return IntentBundle(context, ITEM).setPathResIds(VIEW)
            .setQueryParams("itemId" to itemId)
            .build()
    }

    fun likeIntent(context: Context, itemId: Long, loggedIn: Boolean, message: String? = null): Intent {
        // When logged out, the message is dropped and the user gets the login screen with the
        // LOGIN_SUBTITLE text instead of the USER view.
        return if (loggedIn) {
            IntentBundle(context, USER).setPathResIds(VIEW)
                .setQueryParams("itemId" to itemId)
                .setBundle { it.putString("message", message) }
                .build()
        } else {
            resourceIntent(context, LOGIN_SUBTITLE)
        }
    }

    fun featuredIntent(context: Context): Intent {
        return IntentBundle(context, USER).setPathResIds(FEATURED).build()
    }

    fun featuredFilteredIntent(context: Context): Intent {
        // Same destination as featuredIntent; the only difference is the Boolean "featured" query
        // parameter.
        return IntentBundle(context, USER).setPathResIds(FEATURED)
            .setQueryParams("featured" to true)
            .build()
    }

    fun scheduledItemIntent(context: Context, itemId: Long, schedule: Long? = null): Intent {
        // schedule defaults to null and is handed to setQueryParams as is, next to itemId.
        return IntentBundle(context, ITEM).setPathResIds(SCHEDULE_VIEW)
            .setQueryParams(
                "itemId" to itemId,
                "schedule" to schedule
            )
            .build()
    }

    fun locationIntent(context: Context, name: String, address: String?, latLng: LatLng): Intent {
        return IntentBundle(context, LOCATION)
            .setBundle { data ->
                data.putString("message", name)
                data.putString("address", address)
                data.putParcelable("coords", latLng)
            }
            .build()
    }

    fun queryIntent(context: Context, item: EventQuery): Intent {
        return IntentBundle(context, ITEM).setPathResIds(ROOT)
            .setBundle { data -> data.putParcelable("custom", item) }
            .build()
    }

    fun linkIntent(context: Context, title: String?, uri: Uri?): Intent? {
        // Returns null only when uri is null. Otherwise the uri goes under "custom" and the title
        // under a top-level "subtitle".
        return if (uri == null) null else IntentBundle(context, LINK)
            .setBundle { b ->
                b.putParcelable("custom", uri)
                b.putString("subtitle", title)
            }
            .build()
    }

    fun customItemIntent(context: Context, itemType: ObjectType, itemId: Long, custom: Int = 0): Intent {
        // custom defaults to 0, so a call with only type and id still sends all three query
        // parameters.
        return IntentBundle(context, CUSTOM).setPathResIds(CUSTOM_ACTION)
            .setQueryParams(
                "contentType" to itemType.ordinal,
                "itemId" to itemId,
                "custom" to custom
            )
            .build()
    }

    fun urlIntent(sourceUrl: String): Intent {
        var uri: Uri = Uri.parse(sourceUrl)
        if (!hasScheme(uri)) uri = Uri.parse("http://$sourceUrl")
        // No package or component is set, so the system chooses which app handles the view.
        return Intent(Intent.ACTION_VIEW).setData(uri)
    }

    fun itemSecondaryIntent(context: Context, itemId: Long): Intent {
        // Same MAIN_LIST destination as itemActionIntent, but with the SECONDARY path.
        return IntentBundle(context, MAIN_LIST).setPathResIds(SECONDARY)
            .setQueryParams("itemId" to itemId)
            .build()
    }

    fun venueItemIntent(context: Context, itemId: Long): Intent {
        // venueItemIntent and sideListSecondaryIntent share the SIDE_LIST destination and query
        // shape, differing only in the VIEW versus SECONDARY path.
        return IntentBundle(context, SIDE_LIST).setPathResIds(VIEW)
            .setQueryParams("itemId" to itemId)
            .build()
    }

    fun sideListSecondaryIntent(context: Context, itemId: Long): Intent {
        return IntentBundle(context, SIDE_LIST).setPathResIds(SECONDARY)
            .setQueryParams("itemId" to itemId)
            .build()
    }

    fun searchIntent(context: Context): Intent {
        // Unlike the SIDE_LIST builders above it, this one takes no id and adds no query.
        return IntentBundle(context, SIDE_LIST).setPathResIds(ROOT).build()
    }

    private fun titledItemIntent(context: Context, title: String?, type: ObjectType, itemId: Long): Intent {
        // The title may be null and is stored as given, next to the id and the ObjectType ordinal.
        return IntentBundle(context, TITLED_ITEM)
            .setBundle { data ->
                data.putLong("itemId", itemId)
                data.putString("title", title)
                data.putInt("contentType", type.ordinal)
            }
            .build()
    }

}
