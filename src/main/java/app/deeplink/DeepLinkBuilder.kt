/*
 * Builds an Intent whose data URI comes from string resources: the scheme from a fixed resource,
 * the authority from the constructor's id, one path segment per path id, and one query parameter
 * per pair whose value is not null. The setters store state and return the builder for chaining.
 * build() reads that state each time it runs, so the setters can be called in any order before it.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import timber.log.Timber
import links.R

class DeepLinkBuilder(private val context: Context, @param:StringRes @field:StringRes
private var authorityResId: Int) {
    private var pathResIds = intArrayOf()
    private var queryParams: Array<out Pair<String, Any?>> = arrayOf()
    /**
     * Runs on a new empty Bundle in every build(). With no callback set, the "data" extra is still
     * an empty Bundle.
     */
    private var bundleAction: ((Bundle) -> Unit)? = null

    private var action = Intent.ACTION_VIEW
    private var usePackage = true

    fun setAction(action: String): DeepLinkBuilder {
        this.action = action
        return this
    }

    fun build(): Intent {
        val intent = Intent()

        val builder = Uri.Builder().scheme(context.getString(R.string.deep_link_scheme)).authority(context.getString(authorityResId))
        for (pathResId in pathResIds) {
            val path = context.getString(pathResId)
            // Slashes are stripped so that each resource stays a single segment, e.g.
            // "events/today" becomes "eventstoday".
            builder.appendPath(path.replace("/", ""))
        }

        // Parameters without a value are left out of the query
        queryParams
                .filter { it.second != null }
                .forEach { builder.appendQueryParameter(it.first, it.second.toString()) }

        val bundle = Bundle()
        bundleAction?.invoke(bundle) 
        intent.putExtra("data", bundle)

        intent.setAction(action)
        intent.setData(builder.build())

        if (!intent.hasCategory(Intent.CATEGORY_DEFAULT)) {
            intent.addCategory(Intent.CATEGORY_DEFAULT)
        }

        // usePackage is never changed in this class, so the intent is always limited to this app's
        // package.
        if (usePackage) {
            intent.setPackage(context.packageName)
        }

        Timber.d("Building intent %s", intent)
        return intent
    }

    fun setBundle(action: (Bundle) -> Unit): DeepLinkBuilder {
        bundleAction = action
        return this
    }

    fun setQueryParams(vararg params: Pair<String, Any?>): DeepLinkBuilder {
        queryParams = params
        return this
    }

    fun setPathResIds(vararg paths: Int): DeepLinkBuilder {
        pathResIds = paths
        return this
    }
}

/** IntentFactory's name for DeepLinkBuilder. */
typealias IntentBundle = DeepLinkBuilder
