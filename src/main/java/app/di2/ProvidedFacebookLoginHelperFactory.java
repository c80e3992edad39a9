/*
 * Obtains a FacebookLoginHelper from DeviceModule.createDeviceInfo on each get(), keeping nothing
 * between calls.
 */
package app.di2;

import app.ticket.FacebookLoginHelper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a new FacebookLoginHelper (DeviceModule.createDeviceInfo).
 */
public final class ProvidedFacebookLoginHelperFactory implements Provider<FacebookLoginHelper> {
  private final DeviceModule module;

  public ProvidedFacebookLoginHelperFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public FacebookLoginHelper get() {
    return provideFacebookLoginHelper(module);
  }

  /**
   * A null result throws NullPointerException with the message below instead of reaching the
   * caller.
   */
  public static FacebookLoginHelper provideFacebookLoginHelper(DeviceModule instance) {
    return Preconditions.checkNotNull(
        instance.createDeviceInfo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
