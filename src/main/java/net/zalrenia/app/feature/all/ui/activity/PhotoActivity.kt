/*
 * Shows one image full-screen from a URL passed in an intent extra. createIntent rejects an empty
 * URL and stores it under "extra_url", and onCreate reads it back under the same key. onCreate
 * then tints the status bar and hands the URL to Glide, which loads it into a zoomable PhotoView.
 * The close button finishes the activity.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.ui.activity.BaseAppActivity as BaseActivity
import app.ids.ColorIds2
import app.ids.LayoutIds
import app.ids.ViewIds
import app.text.StringUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

class PhotoActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, url: String): Intent {
            // check throws IllegalStateException for an empty url, so a bad caller fails when the
            // intent is built rather than opening a blank viewer.
            check(!StringUtils.isEmpty(url), {"You must set url"})
            return Intent(context, PhotoActivity::class.java)
                    .putExtra("extra_url", url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_photo)
        val bundle = intent.extras
        // If the activity is started without this extra, url is null and is passed to Glide as is.
        val url=bundle?.getString("extra_url")
        configureStatusBar()

        Glide.with(this)
                .load(url)
        .into(findViewById<PhotoView>(ViewIds.photoView))


        findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener(::onBackClick)
    }

    private fun configureStatusBar() {

            // Translucent status has to be cleared and system-bar backgrounds enabled before the
            // statusBarColor set below can take effect.
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, ColorIds2.status_bar)

    }

    /**
     * Takes a View so it can be passed as a method reference to setOnClickListener.
     */
    private fun onBackClick(view: View) {
        finish()
    }

}
