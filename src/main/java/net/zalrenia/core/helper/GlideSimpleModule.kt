package net.zalrenia.core.helper

import android.content.Context
import b2.g_2
import ck.z_2
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import java.io.InputStream
import javax.inject.Inject
import logging.Logger
import n2.f_2
import net.zalrenia.core.CoreApp
import ni.b_2

class GlideSimpleModule : l2.a_2() {

    @Inject
    lateinit var okHttpClient: z_2

    init {
        CoreApp.component().injectGlideModule(this)
    }

    override fun b(context: Context, builder: GlideBuilder) {
        super.b(context, builder)
        builder.c(f_2().o(u1.b_2.PREFER_ARGB_8888))
    }

    override fun a(context: Context, glide: Glide, registry: Registry) {
        Logger.debug("REGISTER OKHTTP")
        registry.r(g_2::class.java, InputStream::class.java, b_2.a_2(okHttpClient))
    }
}
