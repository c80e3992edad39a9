/*
 * Passes an OkHttpClient into a GlideSimpleModule through its setter; the private constructor
 * leaves the static method as the only way in.
 */
package net.zalrenia.core.helper;

/**
 * Sets the injected members of GlideSimpleModule; the application component calls one method per member.
 */
public final class GlideSimpleModuleInjector {
  private GlideSimpleModuleInjector() {
  }

  public static void injectOkHttpClient(net.zalrenia.core.helper.GlideSimpleModule instance, okhttp3.OkHttpClient okHttpClient) {
    instance.setOkHttpClient(okHttpClient);
  }
}
