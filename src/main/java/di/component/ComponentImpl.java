/*
 * Fills fields of presenters and fragments with values taken from a wrapped AppComponent, handing
 * each value to the static setter of the matching members injector. Instances come only from
 * Builder, which needs setDependencies before build. Each public injectInto overload forwards to
 * the private injectInto2 overload for the same type, which queries dependencies afresh on every
 * call and rejects nulls. Five fragment types share the same five base injections;
 * EventSearchFragment adds context and user, and LikedEventsFragment adds user. No injected value
 * is cached here.
 */
package di.component;

import dagger.internal.Preconditions;

import app.di.AppComponent;

import app.event.schedule.EventSchedulePresenter;
import app.event.schedule.EventSchedulePresenterMembersInjector;

import app.filter.CityPresenter;
import app.filter.CityPresenterMembersInjector;
import app.filter.EventListBaseMembersInjector;
import app.filter.EventQueryFragment;
import app.filter.EventSearchFragment;
import app.filter.EventSearchFragmentMembersInjector;
import app.filter.FilterPresenter;
import app.filter.FilterPresenterMembersInjector;
import app.filter.LikedEventsFragment;
import app.filter.LikedEventsFragmentMembersInjector;
import app.filter.PerformerEventsFragment;
import app.filter.VenueEventsFragment;

import app.schedule.InnerEventListFragment;
import app.schedule.InnerEventListFragmentMembersInjector;

public final class ComponentImpl implements Injector {

  /**
   * This is the only state and the source of every injected value. It is set once and queried on
   * each injection, so whatever AppComponent returns at that moment is injected.
   */
  private final AppComponent dependencies;

  /**
   * Private, so construction goes through Builder.build, which has already checked that
   * dependencies is set.
   */
  private ComponentImpl(AppComponent dependencies) {
    this.dependencies = dependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Overload resolution picks the injectInto2 for the argument's declared type, so an object
   * passed as one of these types receives exactly that type's injections.
   */
  @Override
  public void injectInto(EventSchedulePresenter arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(InnerEventListFragment arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(EventQueryFragment arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(EventSearchFragment arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(FilterPresenter arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(CityPresenter arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(PerformerEventsFragment arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(LikedEventsFragment arg) {
    injectInto2(arg);
  }

  @Override
  public void injectInto(VenueEventsFragment arg) {
    injectInto2(arg);
  }

  /**
   * Injects context, settings, user, tracker and filterRepository in that order.
   * Preconditions.checkNotNull throws NullPointerException with the given message when an accessor
   * returns null, and any fields injected before that point stay set.
   */
  private FilterPresenter injectInto2(FilterPresenter arg) {
    FilterPresenterMembersInjector.injectContext(arg, Preconditions.checkNotNull(dependencies.context(), "Cannot return null from a non-@Nullable component method"));
    FilterPresenterMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    FilterPresenterMembersInjector.injectUser(arg, Preconditions.checkNotNull(dependencies.user(), "Cannot return null from a non-@Nullable component method"));
    FilterPresenterMembersInjector.injectTracker(arg, Preconditions.checkNotNull(dependencies.tracker(), "Cannot return null from a non-@Nullable component method"));
    FilterPresenterMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.filterRepository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * CityPresenter gets the general repository, not the filterRepository that FilterPresenter uses.
   */
  private CityPresenter injectInto2(CityPresenter arg) {
    CityPresenterMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Only the general repository is injected; none of the shared base injections apply to this
   * fragment.
   */
  private InnerEventListFragment injectInto2(InnerEventListFragment arg) {
    InnerEventListFragmentMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * The five shared base injections come first, then EventSearchFragment's own context and user.
   * The followRepository value goes into injectPage.
   */
  private EventSearchFragment injectInto2(EventSearchFragment arg) {
    EventListBaseMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectFacebookAuth(arg, Preconditions.checkNotNull(dependencies.facebookAuth(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectConnectRepository(arg, Preconditions.checkNotNull(dependencies.connectRepository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectPage(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    EventSearchFragmentMembersInjector.injectContext(arg, Preconditions.checkNotNull(dependencies.context(), "Cannot return null from a non-@Nullable component method"));
    EventSearchFragmentMembersInjector.injectUser(arg, Preconditions.checkNotNull(dependencies.user(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Receives only the five shared base injections.
   */
  private PerformerEventsFragment injectInto2(PerformerEventsFragment arg) {
    EventListBaseMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectFacebookAuth(arg, Preconditions.checkNotNull(dependencies.facebookAuth(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectConnectRepository(arg, Preconditions.checkNotNull(dependencies.connectRepository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectPage(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Adds user after the five shared base injections.
   */
  private LikedEventsFragment injectInto2(LikedEventsFragment arg) {
    EventListBaseMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectFacebookAuth(arg, Preconditions.checkNotNull(dependencies.facebookAuth(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectConnectRepository(arg, Preconditions.checkNotNull(dependencies.connectRepository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectPage(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    LikedEventsFragmentMembersInjector.injectUser(arg, Preconditions.checkNotNull(dependencies.user(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Injects repository, settings and followRepository in that order, with followRepository going
   * to its own setter rather than injectPage.
   */
  private EventSchedulePresenter injectInto2(EventSchedulePresenter arg) {
    EventSchedulePresenterMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventSchedulePresenterMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventSchedulePresenterMembersInjector.injectFollowRepository(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Receives only the five shared base injections, the same set as PerformerEventsFragment.
   */
  private EventQueryFragment injectInto2(EventQueryFragment arg) {
    EventListBaseMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectFacebookAuth(arg, Preconditions.checkNotNull(dependencies.facebookAuth(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectConnectRepository(arg, Preconditions.checkNotNull(dependencies.connectRepository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectPage(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  /**
   * Receives only the five shared base injections.
   */
  private VenueEventsFragment injectInto2(VenueEventsFragment arg) {
    EventListBaseMembersInjector.injectSettings(arg, Preconditions.checkNotNull(dependencies.settings(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectRepository(arg, Preconditions.checkNotNull(dependencies.repository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectFacebookAuth(arg, Preconditions.checkNotNull(dependencies.facebookAuth(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectConnectRepository(arg, Preconditions.checkNotNull(dependencies.connectRepository(), "Cannot return null from a non-@Nullable component method"));
    EventListBaseMembersInjector.injectPage(arg, Preconditions.checkNotNull(dependencies.followRepository(), "Cannot return null from a non-@Nullable component method"));
    return arg;
  }

  public static final class Builder {
    /**
     * Stays null until setDependencies is called.
     */
    private AppComponent dependencies;

    private Builder() {
    }

    public Injector build() {
      // Fails when setDependencies was never called, so a ComponentImpl never holds a null
      // dependencies.
      Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new ComponentImpl(dependencies);
    }

    public Builder setDependencies(AppComponent dependencies) {
      // Rejects null at set time rather than at build. A later call replaces the earlier value,
      // and returning this allows chaining.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }
  }
}
