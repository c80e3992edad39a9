/*
 * Declares the members-injection entry points of the object graph. A presenter, fragment, view
 * holder, dialog or activity passes itself to inject and gets its injected members filled. Kotlin
 * picks the overload by the argument's static type, so calling inject with a supertype reference
 * matches none of these overloads. The companion offers several names for the same access path,
 * and each reads the one component stored in AppComponentHolder. That holder must therefore be set
 * before any of them is used.
 */
package app.di.component

import app.account.AddCardPresenter
import app.account.AvatarUploadPresenter
import app.account.CompleteRegistrationPresenter
import app.account.DeepLinkPresenter
import app.account.FeedPresenter
import app.account.FollowerRequestPresenter
import app.account.MainTabsPresenter
import app.account.NotificationsPresenter
import app.account.PaymentOptionPresenter
import app.account.PaymentSettingsPresenter
import app.account.ProfilePresenter
import app.account.ResetPasswordPresenter
import app.account.SearchPresenter
import app.account.TicketDetailPresenter
import app.account.TicketsPresenter
import app.account.UserListPresenter
import app.feature.purchase.PasscodePresenter
import app.feature.purchase.PurchasePresenter
import app.feature.purchase.SalePresenter
import app.follow.list.FollowPresenter
import app.follow.list.FollowersPresenter
import app.login.CurrentUserPresenter
import app.login.FacebookLoginPresenter
import app.login.MarketingConsentPresenter
import app.login.NotificationSettingsPresenter
import app.login.SettingsPresenter
import app.login.UserInfoPresenter
import app.startup.StartupBase
import app.state.SearchFragment
import app.ui.dialogs.LoginLikeDialog
import app.ui.dialogs.UserConfirmDialog
import feed.ActivityFeedViewHolder
import feed.ActivityObjectViewHolder
import feed.EventActivityViewHolder
import feed.EventGroupViewHolder
import feed.activity.ActivityFeedPresenter
import login.AnalyticsPresenter
import login.LoginPresenter
import login.LoginPresenter2
import login2.WebLoginFragment
import net.zalrenia.app.feature.all.ui.activity.DeepLinkingActivity

/**
 * The injector component: each inject fills the injected members of the given screen object from
 * the application component (app.di.AppComponent). DaggerAppComponent implements it; the one
 * instance is kept by AppComponentHolder.
 */
interface AppComponent {
    /**
     * StartupBase is generic, and the star projection lets every parameterization share this
     * single overload.
     */
    fun inject(instance: StartupBase<*>)
    fun inject(instance: MainTabsPresenter)
    fun inject(instance: ProfilePresenter)
    fun inject(instance: FollowPresenter)
    fun inject(instance: PaymentOptionPresenter)
    /**
     * Two FeedPresenter classes take part. This one, from app.bind, is written in full, while the
     * imported app.account.FeedPresenter has its own overload further down.
     */
    fun inject(instance: app.bind.FeedPresenter)
    fun inject(instance: ActivityObjectViewHolder)
    fun inject(instance: FacebookLoginPresenter)
    fun inject(instance: ResetPasswordPresenter)
    fun inject(instance: WebLoginFragment)
    fun inject(instance: EventGroupViewHolder)
    fun inject(instance: AnalyticsPresenter)
    fun inject(instance: AddCardPresenter)
    fun inject(instance: PasscodePresenter)
    fun inject(instance: SearchFragment)
    fun inject(instance: FollowersPresenter)
    fun inject(instance: CurrentUserPresenter)
    fun inject(instance: ActivityFeedViewHolder)
    fun inject(instance: MarketingConsentPresenter)
    fun inject(instance: SearchPresenter)
    fun inject(instance: TicketDetailPresenter)
    fun inject(instance: LoginPresenter)
    fun inject(instance: ActivityFeedPresenter)
    fun inject(instance: NotificationSettingsPresenter)
    fun inject(instance: UserListPresenter)
    fun inject(instance: LoginLikeDialog)
    fun inject(instance: FeedPresenter)
    fun inject(instance: EventActivityViewHolder)
    fun inject(instance: DeepLinkPresenter)
    fun inject(instance: SettingsPresenter)
    fun inject(instance: LoginPresenter2)
    fun inject(instance: UserInfoPresenter)
    fun inject(instance: NotificationsPresenter)
    fun inject(instance: PurchasePresenter)
    fun inject(instance: FollowerRequestPresenter)
    fun inject(instance: UserConfirmDialog)
    fun inject(instance: TicketsPresenter)
    fun inject(instance: AvatarUploadPresenter)
    /**
     * Likewise, this TicketsPresenter from app.feature.purchase stays fully qualified, apart from
     * the imported app.account.TicketsPresenter above.
     */
    fun inject(instance: app.feature.purchase.TicketsPresenter)
    fun inject(instance: PaymentSettingsPresenter)
    fun inject(instance: SalePresenter)
    fun inject(instance: CompleteRegistrationPresenter)
    fun inject(activity: DeepLinkingActivity)

    /**
     * Lets callers that only know the interface reach the component without naming
     * AppComponentHolder.
     */
    companion object {
        /** The holder of the one component, as AppComponent.holder / Holder / AppComponentHolder. */
        val holder: app.di.component.AppComponentHolder
            get() = app.di.component.AppComponentHolder

        // holder and Holder would both compile to a getHolder getter on the JVM. @JvmName renames
        // this one so the two signatures don't clash.
        val Holder: app.di.component.AppComponentHolder
            @JvmName("holderObject") get() = app.di.component.AppComponentHolder

        val AppComponentHolder: app.di.component.AppComponentHolder
            get() = app.di.component.AppComponentHolder

        // get, component and getComponent all return the same reference. Because the holder's
        // field is lateinit, each throws UninitializedPropertyAccessException until it is
        // assigned.
        fun get(): AppComponent = app.di.component.AppComponentHolder.appComponent

        fun component(): AppComponent = app.di.component.AppComponentHolder.appComponent

        fun getComponent(): AppComponent = app.di.component.AppComponentHolder.appComponent
    }
}
