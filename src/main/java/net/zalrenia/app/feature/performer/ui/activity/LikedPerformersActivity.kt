/*
 * Hosts the liked-performers list: it sets up the toolbar with an up arrow and a title, then on a
 * fresh start puts a fragment from LikedPerformersPresenter.Factory into the fragment container,
 * passing an item id when the launching intent carries extras.
 */
package net.zalrenia.app.feature.performer.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.ui.activity.BaseAppActivity as BaseActivity
import app.util.android.setTitleRes
import app.performer.LikedPerformersPresenter
import res.LayoutRes
import res.StringRes
import res.ViewIdRes

class LikedPerformersActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    private fun initToolbar() {
        toolbar = findViewById(ViewIdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitleRes(StringRes.liked_performers)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_liked_performers)
        initToolbar()
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, and replacing it again would throw away that restored state.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val followedPerformerListFragment = if (intent.extras == null) {
                LikedPerformersPresenter.Factory.newInstance()
            } else {
                // With extras present, the id comes from the "itemId" query parameter of the
                // intent's data URI; a missing URI or parameter, or a non-numeric value, gives 0.
                LikedPerformersPresenter.Factory.newInstance(intent.data?.getQueryParameter("itemId")?.toLongOrNull() ?: 0)
            }
            transaction.replace(ViewIdRes.fragmentContainer, followedPerformerListFragment, "LikedVenueListPresenter")
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in initToolbar is handled the same way as the back button.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun allowsBack(): Boolean {
        return false
    }
}
