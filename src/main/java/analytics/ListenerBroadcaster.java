/*
 * Fans each analytics callback out to a set of registered listeners, forwarding it only to those
 * whose runtime type implements the interface that the callback belongs to. Every tracking method
 * follows one pattern: return at once while the shared suppression flag is set, otherwise walk the
 * listener set and cast-and-call each match with the same arguments. addListener fills the set and
 * setSuppressed toggles the flag, and every dispatch reads both. No locking is done, so
 * registration, toggling and dispatch should not run concurrently, and events sent before a
 * listener is added are not delivered to it.
 */
package analytics;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracking.BaseAnalytics;
import net.zalrenia.core.domain.model.Deal;
import net.zalrenia.core.domain.model.Event;
import net.zalrenia.core.domain.model.Sale;
import net.zalrenia.core.domain.model.User;
import net.zalrenia.core.domain.request.sale.Order;

/**
 * AnalyticsTracker that broadcasts passed events to all registered listeners implementing the
 * matching tracker interface, unless suppressed. Listeners can be added with
 * {@link #addListener(BaseAnalytics)}.
 */
public final class ListenerBroadcaster implements AnalyticsTracker {

    /**
     * Set semantics mean a listener registered twice is stored once and so receives each event
     * once, with equality decided by the listener's own equals and hashCode. HashSet iteration
     * order is unspecified, so listeners must not depend on being called before or after one
     * another.
     */
    private final Set<BaseAnalytics> listeners = new HashSet<>();
    /**
     * While true, every dispatch method, release included, returns before touching the set.
     * Dropped events are not buffered, so clearing the flag later does not replay them.
     */
    private boolean suppressed = false;

    /**
     * Screen callbacks (this one and trackScreenView) go only to ScreenTracker implementations.
     * Arguments are forwarded unchanged and unchecked, so a null screenName reaches each listener
     * as null.
     */
    @Override
    public void trackUserVisit(final Activity source, final String screenName, final String guid, final long userId) {
        // The flag is read once, before the loop, so a dispatch is either skipped entirely or runs
        // to the end. A listener that calls setSuppressed(true) mid-loop does not stop the
        // remaining listeners from getting the current event.
        if (suppressed) return;
        // The loop iterates the live set. A listener that calls addListener from inside a callback
        // changes the set mid-iteration, which HashSet's fail-fast iterator may report with
        // ConcurrentModificationException.
        for (final BaseAnalytics listener : listeners) {
            // Each method matches a listener against one interface on its own. For example, a
            // listener implementing EventTracker and ActivityEvents receives trackLogin and
            // onPaused but never trackScreenView. A null entry in the set fails instanceof and is
            // skipped.
            if (listener instanceof ScreenTracker) ((ScreenTracker) listener).trackUserVisit(source, screenName, guid, userId);
        }
    }

    /**
     * The screen is identified by its Class object, and that same Class reference is handed to
     * every ScreenTracker listener.
     */
    @Override
    public void trackScreenView(final Class<?> screen) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ScreenTracker) ((ScreenTracker) listener).trackScreenView(screen);
        }
    }

    /**
     * Search, login, card, sign-up, share, notification-click and release callbacks go to
     * EventTracker listeners. An exception thrown by one listener propagates out of the loop, so
     * listeners later in iteration order miss that event.
     */
    @Override
    public void trackSearch(final String query, final int page) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackSearch(query, page);
        }
    }

    @Override
    public void trackLogin(final String method) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackLogin(method);
        }
    }

    @Override
    public void trackAddCard(final String method) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackAddCard(method);
        }
    }

    @Override
    public void trackRemoveCard() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackRemoveCard();
        }
    }

    @Override
    public void trackSignUp(final String method) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackSignUp(method);
        }
    }

    @Override
    public void trackSetDefaultCard() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackSetDefaultCard();
        }
    }

    /**
     * The feed group (followers, friends, tickets, load-more, like and unlike) goes only to
     * ActivityFeedTracker listeners.
     */
    @Override
    public void trackFollowersShown(final String source) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackFollowersShown(source);
        }
    }

    @Override
    public void trackFindFriends() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackFindFriends();
        }
    }

    @Override
    public void trackTicketsOpened() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackTicketsOpened();
        }
    }

    @Override
    public void trackFeedLoadMore() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackFeedLoadMore();
        }
    }

    @Override
    public void trackElementLike(final String id) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackElementLike(id);
        }
    }

    /**
     * Like and unlike are two independent dispatches. Nothing here pairs them or filters an unlike
     * that had no earlier like, so each listener sees exactly the sequence of calls made.
     */
    @Override
    public void trackElementUnlike(final String id) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityFeedTracker) ((ActivityFeedTracker) listener).trackElementUnlike(id);
        }
    }

    /**
     * Only UserTracker listeners receive this. The same User reference is passed to each of them
     * in turn, so a listener that mutates it changes what later listeners see.
     */
    @Override
    public void trackUser(final User user) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof UserTracker) ((UserTracker) listener).trackUser(user);
        }
    }

    @Override
    public void trackShare(final long id, final String social) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackShare(id, social);
        }
    }

    @Override
    public void trackGoOutShare() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackGoOutShare();
        }
    }

    @Override
    public void trackPkPassClick() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackPkPassClick();
        }
    }

    @Override
    public void trackNotificationClick(final long id) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackNotificationClick(id);
        }
    }

    /**
     * Although it carries no purchase data, this goes to PurchaseTracker rather than EventTracker,
     * so a listener that wants terms events must implement that interface.
     */
    @Override
    public void trackTermsShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof PurchaseTracker) ((PurchaseTracker) listener).trackTermsShown();
        }
    }

    /**
     * The finished step goes to EventTracker, while trackSignUpStarted goes to ActivityEvents. A
     * listener that wants both ends of sign-up must implement both interfaces.
     */
    @Override
    public void trackSignUpFinished() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).trackSignUpFinished();
        }
    }

    /**
     * The reservations map is the same instance for every PurchaseTracker listener. A listener
     * that mutates it changes what later listeners in the loop receive.
     */
    @Override
    public void trackCheckout(final Order order, final Sale sale, final Map<Deal, ? extends List<Long>> reservations) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof PurchaseTracker) ((PurchaseTracker) listener).trackCheckout(order, sale, reservations);
        }
    }

    /**
     * All five arguments, rating and amount included, are forwarded without validation. A zero or
     * negative amount reaches listeners exactly as given.
     */
    @Override
    public void trackPurchase(final Event event, final int rating, final Sale sale, final long amount, final Map<Deal, ? extends List<Long>> reservations) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof PurchaseTracker)
                ((PurchaseTracker) listener).trackPurchase(event, rating, sale, amount, reservations);
        }
    }

    /**
     * Release goes only to EventTracker listeners and, like every other call, is skipped while
     * suppressed. Listeners of other types, and any listener during suppression, get no release
     * signal from this class.
     */
    @Override
    public void release() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof EventTracker) ((EventTracker) listener).release();
        }
    }

    /**
     * From here to the last dispatch method, every callback is routed to ActivityEvents listeners.
     */
    @Override
    public void onNotificationsShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onNotificationsShown();
        }
    }

    @Override
    public void onCategoryOpened(final String category) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onCategoryOpened(category);
        }
    }

    @Override
    public void onFilterChanged(final String filter) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onFilterChanged(filter);
        }
    }

    @Override
    public void onPairSelected(final String left, final String right) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            // The two strings keep their positions, so a listener receives left and right exactly
            // as the caller passed them.
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onPairSelected(left, right);
        }
    }

    @Override
    public void onAccepted() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onAccepted();
        }
    }

    @Override
    public void onDeclined() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onDeclined();
        }
    }

    @Override
    public void trackLauncherLogin() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackLauncherLogin();
        }
    }

    @Override
    public void onCollapsed() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onCollapsed();
        }
    }

    @Override
    public void onProfileOpened(final String item) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onProfileOpened(item);
        }
    }

    @Override
    public void onItemOpened(final String item) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onItemOpened(item);
        }
    }

    @Override
    public void onCheckoutStarted() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onCheckoutStarted();
        }
    }

    @Override
    public void onVenueSelected(final String item) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onVenueSelected(item);
        }
    }

    @Override
    public void onLinkOpened(final String link) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onLinkOpened(link);
        }
    }

    @Override
    public void trackInAppLogin() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackInAppLogin();
        }
    }

    @Override
    public void onEventListShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onEventListShown();
        }
    }

    @Override
    public void onMapOpened() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onMapOpened();
        }
    }

    @Override
    public void onSearchQueried(final String query) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onSearchQueried(query);
        }
    }

    @Override
    public void onTabChanged() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onTabChanged();
        }
    }

    @Override
    public void onPaused() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onPaused();
        }
    }

    /**
     * The single string, named error here, is forwarded unchanged to ActivityEvents.trackSource.
     */
    @Override
    public void trackSource(final String error) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackSource(error);
        }
    }

    @Override
    public void onMenuOpened() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onMenuOpened();
        }
    }

    @Override
    public void onShareOpened(final String item) {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onShareOpened(item);
        }
    }

    @Override
    public void trackSignUpStarted() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackSignUpStarted();
        }
    }

    @Override
    public void trackNotificationsDisabled() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackNotificationsDisabled();
        }
    }

    /**
     * Lifecycle-named methods (onCreated, onStarted, onPaused, onStopped, onDestroyed) fire only
     * when a caller invokes them. This class registers no lifecycle observer of its own.
     */
    @Override
    public void onCreated() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onCreated();
        }
    }

    @Override
    public void onStarted() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onStarted();
        }
    }

    @Override
    public void trackEmailExists() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackEmailExists();
        }
    }

    /**
     * The flag is checked on each call, so calling setSuppressed(true) between onStarted and
     * onStopped leaves listeners with a start that has no matching stop.
     */
    @Override
    public void onStopped() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onStopped();
        }
    }

    @Override
    public void onDestroyed() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onDestroyed();
        }
    }

    @Override
    public void onHelpOpened() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onHelpOpened();
        }
    }

    @Override
    public void onCardListShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onCardListShown();
        }
    }

    @Override
    public void onLoginShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onLoginShown();
        }
    }

    @Override
    public void onSignUpShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onSignUpShown();
        }
    }

    @Override
    public void trackCityChange() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackCityChange();
        }
    }

    @Override
    public void onDialogShown() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onDialogShown();
        }
    }

    @Override
    public void onDialogDismissed() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onDialogDismissed();
        }
    }

    @Override
    public void onRetry() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onRetry();
        }
    }

    /**
     * Enabled and disabled notifications are separate dispatches with no shared state here. A
     * listener tracking the current setting must derive it from the order of calls it receives.
     */
    @Override
    public void trackNotificationsEnabled() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackNotificationsEnabled();
        }
    }

    @Override
    public void onPullRefresh() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).onPullRefresh();
        }
    }

    @Override
    public void trackCitiesClick() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackCitiesClick();
        }
    }

    /**
     * This is the last dispatch method. Any new AnalyticsTracker callback needs its own copy of
     * this guard-and-loop pattern, choosing the interface whose implementers should receive it.
     */
    @Override
    public void trackPasswordResetRequested() {
        if (suppressed) return;
        for (final BaseAnalytics listener : listeners) {
            if (listener instanceof ActivityEvents) ((ActivityEvents) listener).trackPasswordResetRequested();
        }
    }

    /**
     * The listener goes straight into the set with no null or type check. An object implementing
     * none of the tracker interfaces is accepted but never called, and a null is stored but
     * skipped at dispatch. The listener receives only dispatches that start after this returns.
     */
    public final void addListener(final BaseAnalytics listener) {
        listeners.add(listener);
    }

    /**
     * This takes effect on the next dispatch call, because each method reads the flag only at
     * entry. Passing false resumes forwarding at once, with no record of what was dropped while
     * suppressed.
     */
    public final void setSuppressed(final boolean suppressed) {
        this.suppressed = suppressed;
    }
}
