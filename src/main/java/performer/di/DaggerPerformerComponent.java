/*
 * Fills presenter fields by asking the core component for each dependency at the moment of
 * injection, so nothing is cached here and each presenter gets whatever the core component returns
 * at that time. Both list presenters share one helper for the PerformerListPresenter fields. The
 * Builder must receive the core component before build is called, or build throws.
 */
package performer.di;

import app.performer.LikedPerformersPresenter;
import app.performer.PerformerListPresenter;
import app.performer.PerformerEventsPresenter;
import app.performer.PerformerPresenter;
import app.performer.TagFilterPresenter;
import dagger.internal.Preconditions;

/**
 * Implements PerformerComponent on top of the core component (app.di.AppComponent) set through the
 * Builder. Every injection asks the core component again.
 */
public final class DaggerPerformerComponent implements PerformerComponent {
  private final app.di.AppComponent coreComponent;

  private DaggerPerformerComponent(app.di.AppComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(PerformerPresenter presenter) {
    // Injection stops at the first null with a NullPointerException carrying this message, and
    // fields set before it stay set. The field names differ from the getters: apiDescription comes
    // from backendApi2 and followRepository from likeService.
    presenter.api = Preconditions.checkNotNull(coreComponent.backendApi(), "Cannot return null from a non-@Nullable component method");
    presenter.apiDescription = Preconditions.checkNotNull(coreComponent.backendApi2(), "Cannot return null from a non-@Nullable component method");
    presenter.db = Preconditions.checkNotNull(coreComponent.apiService(), "Cannot return null from a non-@Nullable component method");
    presenter.storage = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
    presenter.analytics = Preconditions.checkNotNull(coreComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method");
    presenter.settings = Preconditions.checkNotNull(coreComponent.settingsStore(), "Cannot return null from a non-@Nullable component method");
    presenter.followRepository = Preconditions.checkNotNull(coreComponent.likeService(), "Cannot return null from a non-@Nullable component method");
  }

  // The events presenter has no injected members of its own; those of PerformerListPresenter are
  // filled.
  @Override
  public void inject(PerformerEventsPresenter presenter) {
    injectListMembers(presenter);
  }

  @Override
  public void inject(TagFilterPresenter presenter) {
    presenter.context = Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(LikedPerformersPresenter presenter) {
    // The shared list members come first, then the user store, which the events presenter does not
    // get.
    injectListMembers(presenter);
    presenter.userInteractor = Preconditions.checkNotNull(coreComponent.userStore(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Takes the common base type so both list presenters can use it. It sets five of the fields
   * PerformerPresenter gets and leaves out apiDescription and storage.
   */
  private void injectListMembers(PerformerListPresenter presenter) {
    presenter.api = Preconditions.checkNotNull(coreComponent.backendApi(), "Cannot return null from a non-@Nullable component method");
    presenter.db = Preconditions.checkNotNull(coreComponent.apiService(), "Cannot return null from a non-@Nullable component method");
    presenter.analytics = Preconditions.checkNotNull(coreComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method");
    presenter.settings = Preconditions.checkNotNull(coreComponent.settingsStore(), "Cannot return null from a non-@Nullable component method");
    presenter.followRepository = Preconditions.checkNotNull(coreComponent.likeService(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private app.di.AppComponent coreComponent;

    private Builder() {
    }

    public Builder coreComponent(app.di.AppComponent coreComponent) {
      // Rejects null at once, so a missing core component is reported here rather than at build.
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public PerformerComponent build() {
      // Throws an IllegalStateException if coreComponent was never called.
      Preconditions.checkBuilderRequirement(coreComponent, app.di.AppComponent.class);
      return new DaggerPerformerComponent(coreComponent);
    }
  }
}
