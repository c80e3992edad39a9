/*
 * Hosts one event list fragment in fragment_layout, picked from the launch intent's data bundle,
 * together with a toolbar, a tooltip overlay and a city picker panel. On first creation,
 * createPresenter chooses the fragment and its tag; if it yields nothing, the activity backs out
 * at once. showCityButton pushes a filter settings screen onto the back stack and adds a city
 * button to the toolbar, and replaceFilter pops that screen, rebuilds the filter badge, removes
 * the button and shows search results. Back presses close the city panel first, then defer to the
 * current fragment.
 */
package net.zalrenia.app.feature.event.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import app.ticket.CitiesPanel
import app.eventfilter.EventFilterFragment
import app.filter.CityPresenter
import app.filter.EventQueryFragment
import app.filter.EventSearchFragment
import app.filter.FilterPresenter
import app.filter.LikedEventsFragment
import app.filter.PerformerEventsFragment
import app.filter.VenueEventsFragment
import app.util.android.dataBundle
import app.util.android.getDrawableWithBounds
import ui.fragment.BaseToastFragment
import net.zalrenia.app.R
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.ui.activity.PresenterActivity
import mvp.PresenterBinding
import tooltip.TooltipListener
import tooltip.TooltipView
import app.util.TextFormats

@PresenterBinding(CityPresenter::class)
class EventListActivity : PresenterActivity<CityPresenter>() {
    /**
     * Assigned in setUpToolbar, which onCreate must call before reading createPresenter, because
     * that getter touches the toolbar's layout params.
     */
    private lateinit var toolbar: Toolbar

    /**
     * Null until onCreate creates it, so every use goes through a safe call.
     */
    private var tooltipView: TooltipView? = null

    /**
     * Written only by updateFilter, which then invalidates the options menu so the menu can be
     * rebuilt with the new badge.
     */
    var badgeDrawable: Drawable? = null
        private set

    private val cityPicker = CitiesPanel()

    /**
     * Returns the fragment and its tag, or null when the intent has no data bundle or no known
     * key. "liked" is checked before "custom", so a bundle holding both opens the liked list. Each
     * non-null path first clears the toolbar's scroll flags, and the cast throws if the toolbar's
     * params are not AppBarLayout params.
     */
    private val createPresenter: Pair<BaseToastFragment, String>?
        get() {
            val bundle = intent.dataBundle ?: return null
            val params = toolbar.layoutParams
            (params as AppBarLayout.LayoutParams).setScrollFlags(0)

            when {
                // Missing "itemId" or "past" entries read as 0 and false, the Bundle defaults.
                bundle.containsKey("liked") -> return Pair(
                        LikedEventsFragment.newInstance(
                                bundle.getLong("itemId"),
                                bundle.getBoolean("past")
                        ), "LikedEventsPresenter"
                )
                bundle.containsKey("custom") -> {
                    val custom: Parcelable? = bundle.getParcelable("custom")
                    // Any other parcelable type, or a null value, falls through to the null
                    // return.
                    when (custom) {
                        is Venue -> return Pair(
                            VenueEventsFragment.newInstance(custom), "VenueEventsPresenter"
                        )
                        is Performer -> return Pair(
                            PerformerEventsFragment.newInstance(custom), "PerformerEventsPresenter"
                        )
                        is EventQuery -> return Pair(
                            EventQueryFragment.newInstance(custom), "QueryEventsPresenter"
                        )
                        is DataFilter -> {
                            // Builds the badge for the starting filter before the fragment exists;
                            // this case and the EventQuery case share the same tag.
                            updateFilter(custom)
                            return Pair(
                                EventSearchFragment.newInstance(custom), "QueryEventsPresenter"
                            )
                        }
                    }
                }
            }

            return null
        }

    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_layout)

    /**
     * Null when the button is absent or is not a Button.
     */
    private val cityButton: Button?
        get() = findCityButton() as? Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.event_list_layout)

        setUpToolbar()
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            val presenter = createPresenter
            if (presenter != null) {
                supportFragmentManager.beginTransaction().add(
                    R.id.fragment_layout, presenter.first, presenter.second
                ).commit()
            } else {
                // Routes through the override below: with no fragment in place, the else branch
                // calls super.onBackPressed.
                onBackPressed()
            }
        }

        // The tooltip is added to the root container's parent so it sits beside the coordinator
        // and is drawn over it.
        tooltipView = TooltipView(this)
        val rootContainer = findViewById<CoordinatorLayout>(R.id.root_container)
        (rootContainer.parent as ViewGroup).addView(tooltipView)

        // kept invisible until its first pre-draw, then hidden
        tooltipView?.visibility = View.INVISIBLE
        // The listener removes itself, so this runs only on the first pre-draw pass.
        tooltipView?.viewTreeObserver?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    tooltipView?.viewTreeObserver?.removeOnPreDrawListener(this)
                    tooltipView?.visibility = View.GONE
                    return true
                }
            })

        cityPicker.setupCities(this, findViewById<RecyclerView>(R.id.citiesRecycler),
            findViewById<FrameLayout>(R.id.citiesWrapper),
            { city: City ->
                presenter.saveCityPreference(city)
                // Looked up on each selection because the city button is added and removed at
                // runtime; when it is absent the text update is skipped.
                val textView: Button? = toolbar.findViewById(R.id.event_list_cities)
                textView?.text = city.name
                cityPicker.hide(findViewById<FrameLayout>(R.id.citiesWrapper), toolbar, toolbar)
            })
    }

    fun requireToolbar(): Toolbar {
        return toolbar
    }

    fun setTooltipListener(listener: TooltipListener?) {
        tooltipView?.tooltipListener = listener
    }

    /**
     * The city panel takes priority: if it is visible, back only hides it and nothing is popped.
     */
    override fun onBackPressed() {
        val citiesWrapper = findViewById<FrameLayout>(R.id.citiesWrapper)
        if (citiesWrapper.visibility == View.VISIBLE) {
            cityPicker.hide(citiesWrapper, toolbar, toolbar)
            return
        }

        val fragment = currentFragment
        if (fragment is BaseToastFragment) {
            // A BaseToastFragment can swallow back by returning false here, in which case nothing
            // happens.
            if (fragment.shouldShowBackButton()) {
                super.onBackPressed()
                // Removing the button after the pop undoes what showCityButton added for the
                // filter settings screen.
                removeCityButton()
            }
        } else {
            super.onBackPressed()
            removeCityButton()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow uses the same back rules as the system back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun findCityButton(): View? {
        // Only direct toolbar children are scanned; the first child with the id wins.
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.find {
            it.id == R.id.event_list_cities
        }
    }

    private fun removeCityButton() {
        val button = findCityButton()
        if (button != null) {
            toolbar.removeView(button)
        }
        // Restores the home display that showCityButton turned off.
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    fun setCities(data: List<City>) {
        cityPicker.setCities(data)
    }

    fun updateCityButton(city: City?) {
        val button: Button? = cityButton
        if (button != null) {
            // A null city sets the button text to null.
            button.text = city?.name
        }
    }

    private fun setUpToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Counts non-default ordering plus each selected genre; for example, ordering "DATE" with two
     * genres gives 3, and "POPULAR" with null genres gives 0.
     */
    private fun countActiveFilters(filter: DataFilter): Int {
        var result = 0
        if (filter.ordering != "POPULAR") result++
        result += filter.selectedGenres?.size ?: 0
        return result
    }

    /**
     * With no active filters the plain badge drawable is returned as is; with one or more, the
     * count is drawn over it, or null is returned if the resource could not be loaded.
     */
    private fun buildFilterBadge(filter: DataFilter): Drawable? {
        val drawable = getDrawableWithBounds(R.drawable.badge)
        val count = countActiveFilters(filter)
        if (count > 0) {
            if (drawable != null) {
                return drawCountBadge(drawable, count)
            }
            return null
        }

        return drawable
    }

    /**
     * Draws into a bitmap 32dp wide that keeps the drawable's right-hand part shifted upward. At
     * density 1 with a 48px tall, 48px wide drawable, verticalOffset is -(16 / 3.5) ≈ -4.57, the
     * bitmap is 32 by 43, and the drawable is moved 16px left.
     */
    private fun drawCountBadge(drawable: Drawable, count: Int): BitmapDrawable {
        val size = TextFormats.dpToPx(this, 32f)
        val verticalOffset = -((drawable.intrinsicHeight - size) / 3.5).toFloat()
        val bitmap = Bitmap.createBitmap(size, (drawable.intrinsicHeight + verticalOffset).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.save()
        canvas.translate(-(drawable.intrinsicWidth - size).toFloat(), verticalOffset)
        drawable.draw(canvas)
        canvas.restore()

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL

        val border = TextFormats.dpToPx(this, 1f)
        // A 14dp circle, inset by the stroke width so the border stays inside the bitmap; at
        // density 1, border is 1, radius 7 and center 8.
        val radius = TextFormats.dpToPx(this, 14f).toFloat() / 2
        val center = border + radius

        canvas.drawCircle(center, center, radius, paint)

        paint.color = ContextCompat.getColor(this, R.color.badge_border)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = border.toFloat()
        // Same circle again, stroked in the border colour over the white fill.
        canvas.drawCircle(center, center, radius, paint)

        paint.style = Paint.Style.FILL
        // Text height is 0.6335 of the circle's diameter, about 8.87px for a 14px circle.
        paint.textSize = radius * 2 * 0.6335f
        paint.typeface = ResourcesCompat.getFont(this@EventListActivity, R.font.badge)
        val textWidth = paint.measureText(count.toString())
        // The x position centres the measured text on the circle; the baseline drops half the text
        // size below the radius.
        canvas.drawText(count.toString(), center - (textWidth + 2) / 2, radius + paint.textSize / 2 - 1, paint)
        return BitmapDrawable(resources, bitmap)
    }

    private fun updateFilter(filter: DataFilter) {
        // invalidateOptionsMenu comes after the assignment so the rebuilt menu sees the new
        // drawable.
        badgeDrawable = buildFilterBadge(filter)
        invalidateOptionsMenu()
    }

    fun showCityButton(oldFilter: DataFilter) {
        val params = toolbar.layoutParams
        (params as AppBarLayout.LayoutParams).setScrollFlags(0)
        // Added to the back stack under this tag, so back pops it and onBackPressed then removes
        // the city button.
        supportFragmentManager.beginTransaction().addToBackStack("EventFilterSettingsPresenter").replace(R.id.fragment_layout,
            FilterPresenter.newInstance(oldFilter), "EventFilterSettingsPresenter").commit()
        supportActionBar?.setDisplayShowHomeEnabled(false)
        val button = LayoutInflater.from(this).inflate(R.layout.city_button, toolbar, false) as Button
        // This id is what findCityButton, cityButton and the city selection callback use to find
        // the button.
        button.id = R.id.event_list_cities
        button.setOnClickListener { v -> onCitiesButtonClick(this, v) }
        button.setCompoundDrawables(null, null,
            getDrawableWithBounds(R.drawable.city_pin), null)
        button.text = presenter.getCity()?.name
        toolbar.addView(button)
    }

    fun replaceFilter(newFilter: DataFilter) {
        val params = toolbar.layoutParams
        (params as AppBarLayout.LayoutParams).setScrollFlags(0)
        // The settings screen is popped only when it is the current fragment, so the following
        // replace is not left on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) is EventFilterFragment) {
            supportFragmentManager.popBackStack()
        }
        updateFilter(newFilter)
        removeCityButton()
        // Not added to the back stack, so back from the results goes to whatever was below.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout,
            EventSearchFragment.newInstance(newFilter),
            "QueryEventsPresenter").commit()
    }

    fun showTooltip(view: View, text: String) {
        val coordinator = findViewById<CoordinatorLayout>(R.id.root_container)
        // Width above zero is the test that the coordinator has been laid out.
        if (coordinator.width > 0) {
            tooltipView?.show(view, text)
        } else {
            // the coordinator is not laid out yet, show the tooltip right before it is drawn
            coordinator.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removes itself before showing, so the tooltip appears once rather than
                        // on every frame.
                        findViewById<CoordinatorLayout>(R.id.root_container).viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                        tooltipView
                                ?.show(view, text)
                        return true
                    }
                })
        }
    }

    companion object {

        /**
         * Toggles the city panel: hides it when visible, otherwise reveals it, passing the clicked
         * view to either call.
         */
        private fun onCitiesButtonClick(activity: EventListActivity, view: View) {
            val cityPickerRoot = activity.findViewById<FrameLayout>(R.id.citiesWrapper)

            if (cityPickerRoot.visibility == View.VISIBLE) {
                activity.cityPicker.hide(activity.findViewById<FrameLayout>(R.id.citiesWrapper),
                    activity.toolbar, view)
            } else {
                activity.cityPicker.reveal(activity.findViewById<FrameLayout>(R.id.citiesWrapper),
                    activity.toolbar, view)
            }
        }
    }
}
