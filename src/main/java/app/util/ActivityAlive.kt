/*
 * Reports whether a Context is backed by an Activity that has not been destroyed. isContextAlive
 * rejects null, then isActivityAlive unwraps ContextWrapper layers recursively until it reaches an
 * Activity, whose isDestroyed flag decides the answer.
 */
package app.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.fragment.app.FragmentActivity

object ActivityAlive
{
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun isNotDestroyed(activity: Activity): Boolean
    {
        return !activity.isDestroyed
    }

    private fun isActivityAlive(context: Context): Boolean
    {
        if (context is FragmentActivity)
        {
            return isNotDestroyed(context)
        }
        if (context is Activity)
        {
            return isNotDestroyed(context)
        }
        if (context is ContextWrapper)
        {
            // Recursion ends at the first Activity, or at a base context that is not a wrapper,
            // which yields false.
            return isActivityAlive(context.baseContext)
        }
        return false
    }

    fun isContextAlive(context: Context?): Boolean
    {
        return context != null && isActivityAlive(context)
    }
}
