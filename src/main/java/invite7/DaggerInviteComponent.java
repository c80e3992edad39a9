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
    return new InviteFollowerViewModel(
        Preconditions.checkNotNull(coreComponent.retrofit(), "Cannot return null from a non-@Nullable component method").create(SocialApi.class),
        Preconditions.checkNotNull(coreComponent.objectMapper(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(coreComponent.followerRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  // These three have no injected members.
  @Override
  public void injectInviteScreen(InvitedListViewModel target) {
  }

  @Override
  public void injectInviteAdapter(FollowersListViewModel target) {
  }

  @Override
  public void injectInviteRepository(FollowingListViewModel target) {
  }

  @Override
  public void injectInviteDialog(InvitePresenter target) {
    target.repository = inviteFollowerViewModel();
    target.userInteractor = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void injectInviteViewModel(ShareFragment target) {
    target.userInteractor = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
    target.analytics = Preconditions.checkNotNull(coreComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private app.di.AppComponent coreComponent;

    private Builder() {
    }

    public Builder coreComponent(app.di.AppComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public InviteComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, app.di.AppComponent.class);
      return new DaggerInviteComponent(coreComponent);
    }
  }
}
