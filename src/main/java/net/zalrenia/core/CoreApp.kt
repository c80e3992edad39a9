/*
 * onCreate runs start-up in a fixed order: first the Facebook SDK and the static instance, then
 * the application component and the two components built on it. Member injection comes next,
 * followed by the analytics tracker, the notification channel and the daily clean-up work. The
 * companion exposes the instance and the component to code that has no Context, and all of its
 * accessors return the one component built here. clearSession uses the injected members to sign
 * the user out.
 */
package net.zalrenia.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import app.config.LocalRepository
import app.core.CitiesRepository
import app.di.AppComponent
import app.di.AppComponentImpl
import app.di.component.AppComponentHolder
import app.di.component.DaggerAppComponent
import app.ticket.CategoryDataLoader
import app.ticket.CookieStore
import app.ticket.FacebookLoginHelper
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import com.facebook.FacebookSdk
import di.component.ComponentImpl
import di.component.Injector
import okhttp3.OkHttpClient
import storage.SettingsStore
import storage.UserStore

/**
 * The Application class. Builds the application component once, at start, together with the two
 * injector components that read from it, and then has its own members injected.
 */
class CoreApp : Application() {

    /**
     * These are set through their Kotlin setters by CoreAppInjector. Reading one before that
     * throws UninitializedPropertyAccessException, so clearSession only works after onCreate's
     * injection.
     */
    lateinit var settingsStore: SettingsStore
    lateinit var userStore: UserStore
    lateinit var sharedPreferences: SharedPreferences
    lateinit var cookieStore: CookieStore
    lateinit var categoryDataLoader: CategoryDataLoader
    lateinit var httpClient: OkHttpClient
    lateinit var citiesRepository: CitiesRepository
    lateinit var facebookLoginHelper: FacebookLoginHelper
    lateinit var daoManager: DaoManager

    override fun onCreate() {
        super.onCreate()
        // The Facebook SDK (its ApplicationId is in the manifest) is set up before anything uses it.
        FacebookSdk.sdkInitialize(this)
        instance = this
        val component = AppComponentImpl.builder().build()
        // appComponent is assigned before the dependent components are built and before injection,
        // so a companion accessor called in between already finds it.
        appComponent = component
        AppComponentHolder.appComponent = DaggerAppComponent.builder().dependencies(component).build()
        Injector.injector = ComponentImpl.builder().setDependencies(component).build()
        // Fills the lateinit members above, which stay unset until this call.
        component.injectCoreApp(this)
        // The Google Analytics tracker that AnalyticsTracker2 reads through TrackerHolder.
        analytics.TrackerHolder.tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this)
            .newTracker(getString(net.zalrenia.app.R.string.ga_tracking_id))
        // PushNotificationService posts on the "default" channel, which must exist from Android 8 on.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, only its name, so this can run on every start.
            getSystemService(android.app.NotificationManager::class.java).createNotificationChannel(
                android.app.NotificationChannel("default", getString(net.zalrenia.app.R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT))
        }
        // WorkManager's own initializer (a provider in its library manifest) is not merged here, so it is
        // initialised as that would; CleanUpService then runs once a day.
        androidx.work.WorkManager.initialize(this, androidx.work.Configuration.Builder().build())
        // KEEP leaves an already-enqueued CleanUpService schedule in place, so restarting the app
        // does not restart its one-day period.
        androidx.work.WorkManager.getInstance(this).enqueueUniquePeriodicWork(CLEAN_UP_WORK, androidx.work.ExistingPeriodicWorkPolicy.KEEP,
            androidx.work.PeriodicWorkRequest.Builder(net.zalrenia.core.service.CleanUpService::class.java, 1, java.util.concurrent.TimeUnit.DAYS).build())
    }

    /**
     * Fills the members of the offline repository from the application component.
     */
    fun inject(repository: LocalRepository) {
        // Needs appComponent, so it throws UninitializedPropertyAccessException if called before
        // onCreate.
        appComponent.injectConfigRepository(repository)
    }

    /**
     * Forgets the signed-in user: the stored user, the Facebook session, the stored cookies and
     * the cached HTTP responses. With clearSettings the app settings are reset as well.
     */
    fun clearSession(clearSettings: Boolean) {
        userStore.clear()
        facebookLoginHelper.logOut2()
        // Removes every key in this SharedPreferences file; apply writes the change to disk
        // asynchronously.
        sharedPreferences.edit().clear().apply()
        cookieStore.resetSession()
        // Skipped when the client was built without a cache.
        httpClient.cache?.evictAll()
        if (clearSettings) {
            settingsStore.clearAll()
        }
    }

    companion object {
        /**
         * Both are lateinit, so every accessor below throws UninitializedPropertyAccessException
         * until onCreate has run.
         */
        private lateinit var instance: CoreApp
        private lateinit var appComponent: AppComponent

        /** The unique name of the daily CleanUpService work. */
        const val CLEAN_UP_WORK = "CleanUpService"

        @JvmStatic
        fun getInstance(): CoreApp = instance

        @JvmStatic
        fun component(): AppComponent = appComponent

        @JvmStatic
        fun getComponent(): AppComponent = appComponent

        @JvmStatic
        fun appComponent(): AppComponent = appComponent

        @JvmStatic
        fun coreComponent(): AppComponent = appComponent

        val component: AppComponent
            @JvmName("componentProperty") get() = appComponent

        /**
         * AppCompatResources also inflates vector drawables on API levels without platform
         * support; the result can be null.
         */
        @JvmStatic
        fun getDrawable(context: Context, id: Int): Drawable? = AppCompatResources.getDrawable(context, id)
    }
}
