package analytics

/**
 * Screen and lifecycle callbacks. Identifiers, URLs and messages are passed as plain strings, and
 * the no-argument methods report only that the event happened.
 */
interface ActivityEvents {
    fun onLoginShown()
    fun onSignUpShown()
    fun trackCityChange()
    fun onCardListShown()
    fun onSearchQueried(query: String)
    fun trackSignUpStarted()
    fun onProfileOpened(profileId: String)
    fun onMapOpened()
    fun trackNotificationsDisabled()
    fun onHelpOpened()
    fun onNotificationsShown()
    fun onFilterChanged(filter: String)
    fun onCheckoutStarted()
    fun onVenueSelected(venue: String)
    fun onEventListShown()
    fun trackPasswordResetRequested()
    fun onTabChanged()
    fun onDialogShown()
    fun onDialogDismissed()
    fun onStarted()
    fun onCategoryOpened(category: String)
    fun onStopped()
    fun trackInAppLogin()
    fun onRetry()
    fun onItemOpened(itemId: String)
    fun trackEmailExists()
    fun onPaused()
    fun onPullRefresh()
    fun onMenuOpened()
    fun onCreated()
    fun onDestroyed()
    fun onShareOpened(type: String)
    fun onLinkOpened(url: String)
    fun trackSource(message: String)
    fun trackNotificationsEnabled()
    fun trackCitiesClick()
    fun trackLauncherLogin()
    fun onCollapsed()
    fun onPairSelected(pairId: String, itemId: String)
    fun onAccepted()
    fun onDeclined()

    // Names the callers use for events declared above under other names (same event logged).
    /** Facebook sign-in button ("SignInFB"). */
    fun trackLoginClick() = onEventListShown()
    /** Google sign-in button ("SignInGoogle"). */
    fun trackSignupClick() = onLoginShown()
    /** E-mail sign-in button ("SignInEmail"). */
    fun trackForgotPasswordClick() = trackEmailExists()
    /** Leaving the login without signing in ("SkipLogin"). */
    fun trackHelpLinkClick() = onRetry()
    /** Legal text opened ("LegalShown"). */
    fun trackLegalClick() = onMapOpened()
    /** More sign-in options opened ("SignInMoreOptions"). */
    fun trackSkipClick() = onHelpOpened()
    /** Share of an object type through a channel, e.g. "messenger" ("InviteScreenShown" with content type and method). */
    fun trackShare(objectType: String, method: String) = onPairSelected(objectType, method)
}
