/*
 * Its one static setter stores a FollowerRepository straight into the presenter's repository
 * field; the class cannot be instantiated.
 */
package app.account;

/**
 * Sets the injected members of AvatarUploadPresenter; the component calls one method per member.
 */
public final class AvatarUploadPresenterMembersInjector {
  private AvatarUploadPresenterMembersInjector() {
  }

  public static void injectImageUploader(app.account.AvatarUploadPresenter instance, app.core.FollowerRepository repository) {
    instance.repository = repository;
  }
}
