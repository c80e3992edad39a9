/*
 * Hosts the liked-venues list fragment under a toolbar with up navigation. The fragment is added
 * only on first creation; after a configuration change the fragment manager restores the existing
 * one, so no duplicate is stacked in the container. When the intent has extras, the fragment is
 * created with an id read from the "itemId" query parameter of the intent data.
 */
package net.zalrenia.app.feature.venue.ui.activity

import app.ui.activity.BaseAppActivity as BaseActivity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.util.android.setTitleRes
import venueres.R
import app.venue.presenter.LikedVenuesPresenter as LikedVenueListFragment

class LikedVenuesActivity : BaseActivity() {

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitleRes(R.string.liked_venues)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liked_venues)
        setUpToolbar()
        // A non-null bundle means the activity is being recreated and the fragment already exists
        // in the container.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val fragment: Fragment
            if (intent.extras == null) {
                fragment = LikedVenueListFragment.newInstance()
            } else {
                // A missing data URI, missing parameter or non-numeric value falls back to 0, e.g.
                // "itemId=42" gives 42 and "itemId=abc" gives 0.
                fragment = LikedVenueListFragment.newInstance(
                        intent.data?.getQueryParameter("itemId")?.toLongOrNull() ?: 0)
            }
            // The tag lets the fragment be found again by name through the fragment manager.
            fragmentTransaction.add(R.id.fragmentContainer, fragment, "LikedVenueListPresenter")
            fragmentTransaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun allowsBack(): Boolean {
        return false
    }

}
