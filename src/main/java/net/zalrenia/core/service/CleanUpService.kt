/*
 * A WorkManager worker that asks ApiService for the unread count on the schedulers from
 * RxSchedulers. The result goes to an empty callback, and an error only prints a stack trace.
 */
package net.zalrenia.core.service

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.config.ApiService
import app.util.RxSchedulers
import net.zalrenia.core.CoreApp

class CleanUpService(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private var cleanUpInteractor : ApiService = CoreApp.component().apiService()

    @SuppressLint("CheckResult")
    override fun doWork(): Result {
        cleanUpInteractor.getUnreadCount()
                .compose(RxSchedulers.observableTransformer())
                .subscribe({ this.onCleanUpDone(it) }, { this.logError(it) })
        // Success is returned right after subscribing, before the request finishes, so the
        // request's outcome never changes the work result.
        return Result.success()
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onCleanUpDone(result: Int?) {
    }

}
