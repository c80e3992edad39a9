/*
 * A full-screen pager of images whose data comes from ImagePresenter. onCreate installs the
 * adapter, then hands the intent and saved state to the presenter. The presenter answers either
 * through showImageList, with the images and the starting page, or through showImagesError, which
 * closes the screen. Every way of closing reports the page last shown back to the caller.
 */
package net.zalrenia.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.mvp.view.ImageListView
import app.presenter.ImagePresenter
import mvp.PresenterBinding
import links.ColorIds
import links.IdRes
import links.LayoutIds
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.ui.widget.HackViewPager
import ui.ImagePagerAdapter

@PresenterBinding(ImagePresenter::class)
class GalleryActivity : PresenterActivity<ImagePresenter>(), ImageListView {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityGallery)
        configureWindow()
        findViewById<View>(IdRes.closeButton)?.setOnClickListener { finish() }
        // The adapter must exist before handleIntent runs, because showImageList writes to it, and
        // reading the lateinit field earlier would throw.
        adapter = ImagePagerAdapter(supportFragmentManager)
        findViewById<HackViewPager>(IdRes.pager).adapter = adapter
        presenter.handleIntent(intent, savedInstanceState)
    }

    private fun configureWindow() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, ColorIds.statusBar)
    }

    override fun showImagesError(error: Throwable) {
        finish()
    }

    lateinit var adapter : ImagePagerAdapter

    override fun showImageList(images: List<Image>, position: Int) {
        adapter.setImages(images)
        findViewById<HackViewPager>(IdRes.pager).setCurrentItem(position)
    }

    override fun finish() {
        val data = Intent()
        // The current page index is returned under "custom" with RESULT_OK, even when the screen
        // closes because of a load error.
        data.putExtra("custom", findViewById<HackViewPager>(IdRes.pager).getCurrentItem())
        setResult(Activity.RESULT_OK, data)

        super.finish()
    }

}
