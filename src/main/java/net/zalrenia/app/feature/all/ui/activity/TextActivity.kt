/*
 * Shows a title and a body passed as the "extra_title" and "extra_text" char-sequence extras. The
 * title goes into the toolbar and the body into the view with id android.R.id.text1, and the
 * toolbar's up button behaves as back.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.activity.BaseAppActivity as BaseActivity
import app.ids.LayoutIds
import app.ids.ViewIds

class TextActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_text)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives null here, which leaves the title or the body text empty.
        actionBar?.setTitle(intent.getCharSequenceExtra("extra_title"))
        (findViewById<View>(android.R.id.text1) as TextView).setText(intent.getCharSequenceExtra("extra_text"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is handled as back, so it returns to whatever started this activity rather than to a
        // fixed parent.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
