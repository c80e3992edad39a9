/*
 * Drives a city list panel: setupCities wires the RecyclerView, adapter, spacing, click callback
 * and touch tracking, and hides the wrapper before its first draw. reveal grows the wrapper as a
 * circle centred on the source view; hide shrinks it to a circle centred on the toolbar's first
 * child or the last touched row point, then sets it GONE. setCities feeds the shared adapter.
 */
package app.ticket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import recycler.ItemClickSupport
import app.util.TextFormats
import net.zalrenia.core.domain.model.City
import ui.CityAdapter
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class CitiesPanel {
    /**
     * Raw screen coordinates of the last touch on a city row, written by recordTouch and used by
     * revealFrom as the circle centre.
     */
    private var touchX = 0f
    private var touchY = 0f
    private val interpolator = AccelerateInterpolator()
    private val citiesAdapter = CityAdapter()

    private fun revealFrom(citiesWrapper: View, toolbar: Toolbar, sourceView: View) {
        val itemLocation = IntArray(2)
        sourceView.getLocationInWindow(itemLocation)

        // When the source is the toolbar's first child the circle closes on its centre, e.g. a
        // 48x56 view at window position (0, 24) gives (24, 52); otherwise it closes on the last
        // recorded touch.
        val (cx, cy) = if (sourceView == toolbar.getChildAt(0)) {
            Pair(
                    itemLocation[0] + sourceView.width / 2,
                    itemLocation[1] + sourceView.height / 2
            )
        } else {
            Pair(touchX.toInt(), touchY.toInt())
        }

        val finalRadius = Math.hypot(
                (citiesWrapper.width - cx).toDouble(),
                (citiesWrapper.height + cy).toDouble()
        ).toFloat()


        // Start radius finalRadius and end radius 0 make the circle shrink, and the listener below
        // sets the view GONE only once it has finished.
        val anim = ViewAnimationUtils.createCircularReveal(citiesWrapper, cx, cy, finalRadius, 0f)

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                citiesWrapper.visibility = View.GONE
            }
        })
        anim.start()
    }

    private fun hideTo(view: View, toolbar: Toolbar, sourceView: View) {
        // The view stays INVISIBLE while the animator is built and becomes VISIBLE just before
        // start, so it appears from a zero-radius circle.
        view.visibility = View.INVISIBLE
        val itemLocation = IntArray(2)
        sourceView.getLocationInWindow(itemLocation)
        val cx = itemLocation[0] + sourceView.width / 2
        val cy = itemLocation[1] + sourceView.height / 2
        val finalRadius = Math.hypot(
                (view.width - cx).toDouble(),
                (view.height - cy).toDouble()
        ).toFloat()
        ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius)
                .apply {
                    view.visibility = View.VISIBLE
                }
                .start()
    }

    private fun recordTouch(view: RecyclerView, position: Int, event: MotionEvent): Boolean {
        touchX = event.rawX
        touchY = event.rawY
        return false
    }

    fun reveal(citiesWrapper: View, toolbar: Toolbar, sourceView: View) {
        hideTo(citiesWrapper, toolbar, sourceView)
    }

    fun setupCities(
            context: Context,
            citiesRecycler: RecyclerView,
            citiesWrapper: View,
            clickListener: (City) -> Unit
    ) {
        citiesRecycler.layoutManager = LinearLayoutManager(context)
        citiesRecycler.isNestedScrollingEnabled = false
        citiesRecycler.adapter = citiesAdapter
        // The divider colour has zero alpha, so each divider only adds 16dp of empty space between
        // rows.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(context)
                .color(0x00FFFFFF)
                .size(TextFormats.dpToPx(context, 16f))
                .build()
        citiesRecycler.addItemDecoration(dividerItemDecoration)

        citiesAdapter.setOnCityClick(clickListener)
        citiesWrapper.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Runs once: the listener removes itself, hides the wrapper before its
                        // first frame, and returns true so that drawing continues.
                        citiesWrapper.viewTreeObserver.removeOnPreDrawListener(this)
                        citiesWrapper.visibility = View.GONE
                        return true
                    }
                })

        ItemClickSupport.addTo(citiesRecycler)
                .setOnItemTouchListener { view, position, event -> recordTouch(view, position, event) }
    }

    fun hide(citiesWrapper: View, toolbar: Toolbar, sourceView: View) {
        revealFrom(citiesWrapper, toolbar, sourceView)
    }

    fun setCities(data: List<City>) {
        citiesAdapter.setCities(data)
    }
}
