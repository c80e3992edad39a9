/*
 * Hosts the profile settings screens in one fragment container. On first creation it shows the
 * profile settings fragment without a back-stack entry. If the launch intent also carries a "data"
 * bundle, it passes that bundle's itemId to routeToItem. The show methods swap the container's
 * fragment and push a back-stack entry, so Back or Up returns to the base screen. The companion
 * builds the launch intents that carry this bundle.
 */
package net.zalrenia.app.feature.all.ui.activity.profile

import app.ui.activity.BaseAppActivity as BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import ui.fragment.BaseToastFragment
import net.zalrenia.core.ui.activity.FragmentActivity
import app.profile.edit.EditProfileFragment
import app.profile.edit.FollowerSettingsFragment
import app.profile.edit.NotificationsFragment
import app.profile.edit.PaymentMethodsFragment
import app.profile.edit.ProfileSettingsFragment
import res.R
import settings.ui.SettingsHostFragment
import app.util.android.dataBundle

/**
 * Activity for user settings
 */
class UserSettingsActivity : BaseActivity() {

    /**
     * Replaces the container's fragment using slide animations for enter, exit and both pop
     * directions. When addToBackStack is true, the tag also names the back-stack entry, so popping
     * it restores the previous fragment.
     */
    private fun replaceFragment(
        fragment: BaseToastFragment, tag: String, addToBackStack: Boolean
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_enter, R.anim.slide_exit, R.anim.slide_enter, R.anim.slide_exit
        )
        transaction.replace(R.id.fragmentContainer, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * A saved state means the fragment manager has already restored the container, and a second
     * replace would overwrite that restored fragment.
     */
    private fun showBaseSettings(savedInstanceState: Bundle?) {
        // default first fragment, not added to the back stack
        if (savedInstanceState == null) {
            replaceFragment(ProfileSettingsFragment.newInstance(), "BaseSettingsFragment", false)
        }
    }

    fun signOut() {
        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            mGoogleSignInClient.signOut()
        } catch (applicationError: Throwable) {
            applicationError.printStackTrace()
        }
    }

    /**
     * Open payment methods fragment
     */
    fun showPaymentMethods() {
        val paymentMethodsFragment = PaymentMethodsFragment.newInstance()
        replaceFragment(
            paymentMethodsFragment, "ChangePaymentMethods", true
        )
    }

    fun showParentConnectSettings() {
        val parentConnectFragment = SettingsHostFragment.create()
        replaceFragment(
            parentConnectFragment, "ParentConnectSettingsFragment", true
        )
    }

    fun showNotificationSettings() {
        val notificationsFragment = NotificationsFragment.newInstance()
        replaceFragment(
            notificationsFragment, "NotificationSettings", true
        )
    }

    fun showTermsSettings() {
        val notificationsFragment = FollowerSettingsFragment.newInstance()
        replaceFragment(
            notificationsFragment, "TermsAndConditionsSettingsFragment", true
        )
    }

    /**
     * Opens EditProfileFragment in a separate FragmentActivity and passes bundle along; it does
     * not use this activity's container.
     */
    fun openFragmentActivity(bundle: Bundle?) {
        startActivity(FragmentActivity.createFragmentIntent(this, EditProfileFragment::class.java, bundle))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // update any opened fragments
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_settings)
        setupToolbar()
        showBaseSettings(savedInstanceState)
        // Routing runs only on first creation. Bundle.getInt yields 0 for a missing itemId, so a
        // data bundle without that key opens the edit-profile screen. An intent from createIntent
        // has no extras and skips routing.
        if (savedInstanceState == null) intent.extras?.getBundle("data")?.getInt("itemId")?.let {
            routeToItem(it, intent.dataBundle, savedInstanceState)
        }
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // respond to the action bar's Up button
        return if (item.itemId == android.R.id.home) {
            // Back handling makes Up pop a pushed settings screen first, and leave the activity
            // only from the base one.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * itemId 0 opens edit profile, 1 and 5 parent connect, 2 notifications, 3
     * FollowerSettingsFragment under the terms tag, and 4 payment methods. Any other value, e.g.
     * 9, replaces the base fragment again when savedInstanceState is null.
     */
    private fun routeToItem(itemId: Int, dataBundle: Bundle?, savedInstanceState: Bundle?) {
        when (itemId) {
            0 -> {
                openFragmentActivity(dataBundle)
            }

            1 -> showParentConnectSettings()
            2 -> showNotificationSettings()
            3 -> showTermsSettings()
            4 -> showPaymentMethods()
            5 -> showParentConnectSettings()
            else -> showBaseSettings(savedInstanceState)
        }
    }

    companion object {

        /**
         * Create intent to open this activity.
         *
         * @param context used to create intent to open this activity
         */
        fun createIntent(context: Context) = Intent(context, UserSettingsActivity::class.java)

        fun createIntentForItem(context: Context, itemId: Int): Intent {
            val data = Bundle()
            data.putInt("itemId", itemId)
            return createIntent(context).putExtra("data", data)
        }

        /**
         * Routes to item 0 and stores the target's ordinal under "custom"; for example, the third
         * FocusTarget constant gives custom 2.
         */
        fun createIntentFocusedOn(context: Context, focusOn: EditProfileFragment.FocusTarget): Intent {
            val data = Bundle()
            data.putInt("itemId", 0)
            data.putInt("custom", focusOn.ordinal)
            return createIntent(context).putExtra("data", data)
        }
    }
}
