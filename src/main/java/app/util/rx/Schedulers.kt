/*
 * Static access to the Android main-thread scheduler, callable from Java.
 */
package app.util.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object Schedulers {

    /** The Android main-thread scheduler. */
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
