/*
 * Configures the app-wide Glide image loader. Each instance takes an OkHttpClient from the
 * application component when it is built, tells Glide to prefer full 32-bit ARGB bitmaps when
 * decoding, and sends every GlideUrl fetch through that client instead of Glide's own network
 * stack.
 */
package net.zalrenia.core.helper

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream
import javax.inject.Inject
import logging.Logger
import net.zalrenia.core.CoreApp
import okhttp3.OkHttpClient

class GlideSimpleModule : AppGlideModule() {

    @Inject
    lateinit var okHttpClient: OkHttpClient

    init {
        // Injection runs in init so that okHttpClient is set before Glide calls
        // registerComponents. Reading the lateinit field before that would throw.
        CoreApp.component().injectGlideModule(this)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        Logger.debug("REGISTER OKHTTP")
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
    }
}
