/*
 * Turns Firebase push messages into system notifications and keeps the server's notification state
 * in step. onMessageReceived parses the string map into a Notification, builds a notification
 * whose tap opens a screen chosen by item type, and posts it under the notification id. It then
 * fetches the notification list, stores the unseen count in UserStore and saves the response
 * through ApiService. onNewToken sends a refreshed token to the backend through changePassword,
 * but only for a logged-in user.
 */
package net.zalrenia.core.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import analytics.AnalyticsTracker
import api.GooutApi as BackendApi
import app.config.ApiService
import app.deeplink.IntentFactory
import app.util.RxSchedulers
import app.util.android.addNewTaskFlags
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.SingleSource
import javax.inject.Inject
import logging.Logger
import links.ColorIds
import links.DrawableIds
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.NotificationResponse
import net.zalrenia.core.domain.response.SimpleResponse
import storage.UserStore

class PushNotificationService : FirebaseMessagingService() {

    init {
        // Injection happens at construction, so the lateinit fields below are set before Firebase
        // delivers any callback.
        CoreApp.component().injectPushNotificationService(this)
    }

    @Inject lateinit var db: ApiService
    @Inject lateinit var userInteractor: UserStore
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var api: BackendApi

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        analytics.onDialogDismissed()
        // Any exception thrown while parsing is caught here and logged with the raw payload.
        // Examples are a non-numeric id or an unknown kind. A malformed message is dropped without
        // crashing the service.
        try {
            showNotification(parseNotification(remoteMessage.data))
        } catch (e : Throwable) {
            Logger.errorWithMessage(e, remoteMessage.data.toString())
        }
    }

    @SuppressLint("CheckResult")
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (userInteractor.isLogged()) {
            // retry(2L) resubscribes up to twice after an error, so the request runs at most three
            // times before the stack trace is printed.
            api.changePassword(token)
                    .retry(2L)
                    .compose(RxSchedulers.singleComputationTransformer())
                    .subscribe({ this.logTokenUpdate(token, it) })
                            { it.printStackTrace() }
        }
    }

    private fun logTokenUpdate(token: String, response: SimpleResponse) {
        Logger.debug("onTokenRefresh")
    }

    @SuppressLint("CheckResult")
    private fun showNotification(notification: Notification) {
        // This Single has no scheduler, so building and posting run on the calling thread inside
        // subscribe. Errors from buildNotification go to Logger.error rather than to the catch in
        // onMessageReceived.
        Single.fromCallable { passThrough(notification) }
        .map { n: Notification -> buildNotification(n) }
        .subscribe(this::postNotification, Logger::error)
        // The fetch does not depend on the posted notification. On success the unseen count is
        // stored first, then the response is saved, and the saved result reaches
        // onNotificationFetched, which ignores it.
        api.getNotifications()
                .doOnSuccess { updateUnseenCount(it) }
                .flatMap { saveResponse(it) }
                .compose(RxSchedulers.singleComputationTransformer())
                .subscribe(this::onNotificationFetched, Logger::error)
    }

    private fun updateUnseenCount(response: NotificationResponse) {
        userInteractor.setUnseenNotificationCount(response.unseen)
    }

    private fun saveResponse(response: NotificationResponse) : SingleSource<NotificationResponse> {
        val latest = 12235
        return db.saveNotification(response, latest)
    }

    private fun onNotificationFetched(t: NotificationResponse) {
    }

    private fun passThrough(n : Notification) : Notification {
        return n
    }

    /**
     * The notification id is paired with the built notification so that postNotification can post
     * under it. Auto-cancel removes the notification once its content intent is tapped.
     */
    private fun buildNotification(notification: Notification): Pair<Long, android.app.Notification> {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "default")
                .setSmallIcon(DrawableIds.notificationIcon)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentText(notification.thingLocalized)
                .setContentTitle(notification.kindLocalized)
                .setColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.notification))
                .setContentIntent(createContentIntent(notification))
        return Pair(notification.id, notificationBuilder.build())
    }

    private fun postNotification(notification: Pair<Long, android.app.Notification>) {
        val id = notification.first
        val notificationObj = notification.second
        val notificationManager = NotificationManagerCompat.from(this)
        // The Long id is cut down to an Int. For example, 4294967297 becomes 1, so ids that differ
        // only above the low 32 bits replace each other's notification.
        notificationManager.notify(id.toInt(), notificationObj)
    }

    private fun parseNotification(message: Map<String, String>): Notification {
        val notification = Notification()
        // Without notificationId, a random id from 0 to 9999 is drawn, so repeated id-less
        // messages usually show separately but can collide. A non-numeric value throws
        // NumberFormatException, which onMessageReceived catches.
        notification.id = (if (message.get("notificationId") != null) message["notificationId"]!!.toLong() else (Math.random() * 10000).toLong())
        // A missing itemType falls back to the UNKNOWN name before it is passed to
        // ObjectType.compat.
        notification.itemType = ObjectType.compat(message.get("itemType")?: ObjectType.UNKNOWN.name)
        // A missing itemId becomes 0, while a non-numeric one throws and the whole message is
        // dropped.
        notification.itemId = message.get("itemId")?.toLong() ?: 0L
        notification.kindLocalized = message.get("title")
        notification.thingLocalized = message.get("body")
        // valueOf throws IllegalArgumentException for a name that is not in Notification.Kind,
        // which aborts the message. A missing kind leaves the field at its default.
        message.get("kind")?.let {
            notification.kind = Notification.Kind.valueOf(it)
        }
        return notification
    }

    private fun createContentIntent(notification: Notification): PendingIntent {
        val intent : Intent
        val requestCode: Int
        // Any type without its own branch, UNKNOWN included, opens the generic notification
        // screen.
        when(notification.itemType) {
            ObjectType.USER -> intent = userIntent(notification.itemId)
            ObjectType.SCHEDULE -> intent = scheduleIntent(notification.itemId)
            ObjectType.VENUE -> intent = venueIntent(notification.itemId)
            ObjectType.PERFORMER -> intent = performerIntent(notification.itemId)
            else -> intent = defaultIntent()
        }
        intent.addNewTaskFlags()
        // The notification id goes into the extras so the opened screen can read which
        // notification was tapped.
        intent.putExtra("extra_notification_id", notification.id)
        // Using the id as the request code keeps PendingIntents for different notifications apart.
        // PendingIntent matching ignores extras, so a shared request code would let notifications
        // for the same screen share one PendingIntent.
        requestCode = notification.id.toInt()
        // From API 31 a PendingIntent must declare whether it is mutable, so FLAG_MUTABLE is
        // passed there. Older versions get FLAG_UPDATE_CURRENT, which replaces the extras of a
        // matching existing PendingIntent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private fun defaultIntent(): Intent {
        return IntentFactory.notificationIntent(this)
    }

    private fun userIntent(userId: Long): Intent {
        return IntentFactory.likeIntent(this, userId, userInteractor.isLogged())
    }

    private fun scheduleIntent(eventId: Long) : Intent {
        return IntentFactory.likedItemIntent(this, eventId)
    }

    private fun venueIntent(venueId: Long) : Intent {
        return IntentFactory.venueItemIntent(this, venueId)
    }

    private fun performerIntent(performerId: Long) : Intent {
        return IntentFactory.itemActionIntent(this, performerId)
    }

}
