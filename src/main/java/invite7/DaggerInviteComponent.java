/*
 * Injects the invite screens from an AppComponent supplied once through Builder. Its only state is
 * sharedViewModel, created on the first injection that needs it. That same InviteFollowerViewModel
 * then goes to every later list tab and to InvitePresenter for the life of this component. All
 * other members are fetched from the core component at each injection and checked for null. A new
 * component starts with a fresh view model.
 */
package invite7;

import app.social.api.SocialApi;
import dagger.internal.Preconditions;
import invite3.InviteFollowerViewModel;
import invite4.FollowersListViewModel;
import invite4.FollowingListViewModel;
import invite4.InvitePresenter;
import invite4.InvitedListViewModel;
import invite4.ShareFragment;

/**
 * Implements InviteComponent on top of the core component (app.di.AppComponent) set through the
 * Builder. Every injection asks the core component again.
 */
public final class DaggerInviteComponent implements InviteComponent {
  /**
   * Never null, because Builder.build() rejects a missing core component.
   */
  private final app.di.AppComponent coreComponent;

  private DaggerInviteComponent(app.di.AppComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The social API is created from the core component's Retrofit on each call.
   */
  private InviteFollowerViewModel inviteFollowerViewModel() {
    // Each core getter is checked so that a null return fails here, with a NullPointerException
    // carrying the message, rather than later inside the view model.
    return new InviteFollowerViewModel(
        Preconditions.checkNotNull(coreComponent.retrofit(), "Cannot return null from a non-@Nullable component method").create(SocialApi.class),
        Preconditions.checkNotNull(coreComponent.objectMapper(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(coreComponent.followerRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * One invite model per component: the invite screen and its three list tabs share the selection
   * (setEnabledFilter, the picked and excluded followers) that the screen sends.
   */
  private InviteFollowerViewModel sharedViewModel;

  private InviteFollowerViewModel sharedViewModel() {
    if (sharedViewModel == null) sharedViewModel = inviteFollowerViewModel();
    return sharedViewModel;
  }

  // The three list tabs get the members of InviteFollowersPresenter.
  private void injectList(invite5.InviteFollowersPresenter target) {
    // This is the same instance as InvitePresenter.repository, so state set through one is seen by
    // the others.
    target.repository = sharedViewModel();
    target.user = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * All three list types go through injectList, so each must extend InviteFollowersPresenter; a
   * member added to that base needs a line in injectList only.
   */
  @Override
  public void injectInviteScreen(InvitedListViewModel target) {
    injectList(target);
  }

  @Override
  public void injectInviteAdapter(FollowersListViewModel target) {
    injectList(target);
  }

  @Override
  public void injectInviteRepository(FollowingListViewModel target) {
    injectList(target);
  }

  @Override
  public void injectInviteDialog(InvitePresenter target) {
    target.repository = sharedViewModel();
    target.userInteractor = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void injectInviteViewModel(ShareFragment target) {
    // ShareFragment gets no invite model, so injecting it alone never creates sharedViewModel.
    target.userInteractor = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
    target.analytics = Preconditions.checkNotNull(coreComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private app.di.AppComponent coreComponent;

    private Builder() {
    }

    public Builder coreComponent(app.di.AppComponent coreComponent) {
      // This is Dagger's one-argument checkNotNull: null throws at once, before build() is
      // reached.
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public InviteComponent build() {
      // Throws IllegalStateException if coreComponent was never set.
      Preconditions.checkBuilderRequirement(coreComponent, app.di.AppComponent.class);
      return new DaggerInviteComponent(coreComponent);
    }
  }
}
