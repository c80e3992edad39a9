/*
 * A generic host that shows one fragment named in its launching intent. The companion builds that
 * intent from the fragment's class name and an optional argument bundle. onCreate inflates the
 * layout, sets the toolbar as the action bar and, on first creation only, instantiates the class
 * by reflection and adds it to the container. showFragment later swaps fragments in the same
 * container, and every activity result is forwarded to all fragments attached to this activity.
 */
package net.zalrenia.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import links.AnimIds
import links.IdRes
import links.LayoutIds
import app.ui.activity.BaseAppActivity as BaseActivity
import ui.fragment.BaseToastFragment

open class FragmentActivity : BaseActivity() {

    fun showFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        // The same enter/exit pair is also used for the pop animations, so going back plays the
        // same animation as going forward.
        transaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.enter, AnimIds.exit)
        transaction.replace(IdRes.container, fragment, tag)
        if (addToBackStack) {
            // The tag doubles as the back-stack entry name, so callers can pop back to this entry
            // by name.
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Subclasses may use another layout, but it must still contain the container and toolbar views
     * that onCreate and showFragment look up.
     */
    protected open fun initLayout() {
        setContentView(LayoutIds.activityFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment currently in this activity's manager receives the result, whichever
        // fragment started the request.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setSupportActionBar(findViewById<View>(IdRes.toolbar) as Toolbar?)

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val fragmentName = intent.getExtras()?.getString("extra_fragment")
            // Launching without the extra fails at once instead of showing an empty container.
            if (fragmentName == null || fragmentName.isBlank()) {
                throw IllegalStateException("Fragment name should be set")
            }

            try {
                // The class is created through its no-argument constructor and cast to
                // BaseToastFragment. Its name also serves as the fragment tag.
                val fragment = Class.forName(fragmentName).newInstance() as BaseToastFragment
                fragment.arguments = intent.extras?.getBundle("extra_arguments")
                supportFragmentManager
                        .beginTransaction()
                        .add(IdRes.container, fragment, fragmentName)
                        .commit()
            } catch (e: ClassNotFoundException) {
                // If the class can't be found or created, the error is only printed and the
                // container stays empty.
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }

    }

    companion object {

        fun createFragmentIntent(context: Context, clazz: Class<out BaseToastFragment>, args: Bundle? = null): Intent {
            return createActivityIntent(context, FragmentActivity::class.java, clazz, args)
        }

        fun createActivityIntent(context: Context, activityClazz: Class<out FragmentActivity>,
                                 fragmentClazz: Class<out BaseToastFragment>, args: Bundle?): Intent {
            return Intent(context, activityClazz)
                    .putExtra("extra_fragment", fragmentClazz.name)
                    .putExtra("extra_arguments", args)
        }
    }

}
