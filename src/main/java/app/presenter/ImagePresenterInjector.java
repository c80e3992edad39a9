/*
 * Passes an ImagesRepository into an ImagePresenter through its setter; the private constructor
 * leaves only the static method usable.
 */
package app.presenter;

/**
 * Sets the injected members of ImagePresenter; the application component calls one method per member.
 */
public final class ImagePresenterInjector {
  private ImagePresenterInjector() {
  }

  public static void injectRepository(app.presenter.ImagePresenter instance, app.core.ImagesRepository repository) {
    instance.setRepository(repository);
  }
}
