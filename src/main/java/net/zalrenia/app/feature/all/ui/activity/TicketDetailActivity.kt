/*
 * Shows one purchase. In onCreate the presenter receives the intent extras and the saved state,
 * and later calls showPurchaseResult and showTickets. Those fill the buttons, the reservation
 * block and a horizontal ticket list that snaps page by page. The snap listener reports the page
 * that settles to onSnapPositionChanged, which refreshes the page counter. The adapter reports
 * ticket height so the list keeps a matching minimum height. Brightness is saved in onStart,
 * raised to full while the purchase is in its usage window, and restored in onPause. A sale_form
 * launch may show the rating prompt and loads one WebView behind the content.
 */
package net.zalrenia.app.feature.all.ui.activity

import app.adapter.TicketAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import mvp.PresenterBinding
import app.ui.DotIndicatorDecoration
import app.util.android.getColor
import app.util.android.getDrawableWithBounds
import app.util.android.hasClearTaskFlags
import app.util.android.setTitleRes
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Ticket
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.activity.WebViewActivity
import net.zalrenia.core.ui.widget.LetterSpacingButton
import net.zalrenia.core.ui.widget.QuickMenuSheet
import app.account.TicketDetailPresenter
import app.ticket.RatingDialogHelper
import resources.R
import app.util.DateFormatter
import app.util.DateParser
import app.util.OnSnapPositionListener
import app.util.SnapScrollListener
import app.mvp.views.TicketsView

/**
 * Ticket detail screen — purchase details and a horizontally paged ticket list with page indicator.
 */
@PresenterBinding(TicketDetailPresenter::class)
class TicketDetailActivity : PresenterActivity<TicketDetailPresenter>(), TicketsView, OnSnapPositionListener {

    /**
     * Created lazily on first use, in setupTicketList. The callback receives each measured ticket
     * height and passes it to onTicketSizeChanged.
     */
    private val adapter: TicketAdapter by lazy {
        TicketAdapter { height -> onTicketSizeChanged(height) }
    }

    private val recyclerHelper = PagerSnapHelper()
    /**
     * Kept as a field because it is created in setupTicketList and then registered on the list.
     */
    private var scrollListener: SnapScrollListener? = null
    /**
     * The start value is replaced in onStart before any onPause can restore it.
     */
    private var savedBrightness = 0.5f
    /**
     * Set only for sale_form launches. It is cleared the first time showPurchaseResult runs, so
     * the WebView is added once.
     */
    private var pendingWebPayment = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_purchase)

        // The list and adapter are wired before the presenter starts, so ticket and size callbacks
        // have somewhere to go.
        setupTicketList()
        presenter.initPurchase(intent.extras, savedInstanceState, this)

        when {
            intent.hasClearTaskFlags -> {
                // The notification id defaults to 0 when the extra is absent.
                presenter.trackView(intent.getLongExtra("extra_notification_id", 0))
            }
            "sale_form" == intent.action -> {
                pendingWebPayment = true
                maybeShowSaleForm()
            }
        }

        setupToolbar()
        setupButtonIcons()
    }

    // 计算交易到期时间：到期日 + 时区 → 格式化范围
    private fun formatExpiration(purchase: Purchase): String {
        val tz = purchase.timezone
        // Throws if parsing returns null, so a reservation must carry a parseable expiration date.
        val date = DateParser.parse2(purchase.expirationDate, false, tz)!!
        return DateFormatter.formatDateRange(this, false, date, null, false, false)
    }

    // 更新分页指示器（单票时显示默认文本）
    private fun updatePageIndicator(position: Int) {
        val indicator = findViewById<TextView>(R.id.ticket_page_indicator)
        val count = adapter.itemCount
        // Position is zero-based, so position 0 of 3 tickets passes 1 and 3 to the counter string.
        // With one ticket or none, the single-ticket text is shown.
        val text = if (count > 1) {
            getString(R.string.ticket_page_counter, position + 1, count) ?: getString(R.string.ticket_page_single)
        } else {
            getString(R.string.ticket_page_single)
        }
        indicator.text = text
    }

    // 判断当前是否处于票据使用时段：开始前 4 小时内，或已开始（无结束时间时开始后 24 小时内，有结束时间时尚未结束）
    private fun isTicketActiveNow(purchase: Purchase): Boolean {
        val now = System.currentTimeMillis()
        val startTime = purchase.scheduleStart?.time ?: 0L
        // Without a schedule end, the start is used as the end. Only when both are missing does a
        // fixed one-day value apply.
        val endTime = purchase.scheduleEnd?.time ?: purchase.scheduleStart?.time ?: 24 * 60 * 60 * 1000L
        val startToNow = startTime - now
        val endToNow = endTime - now
        // Example: a start 3 h ahead gives startToNow = 10,800,000 ms, which is within 4 h, so the
        // ticket counts as active.
        val isWithin4Hours = startToNow > 0 && startToNow <= 4 * 60 * 60 * 1000
        val isWithin24Hours = startToNow <= 0 && -startToNow <= 24 * 60 * 60 * 1000
        val hasSchedule = purchase.scheduleEnd == null && (isWithin4Hours || isWithin24Hours)
        // Example with an end: start 2 h ago and end 1 h ahead give startToNow < 0 and endToNow >
        // 0, so active. With no end, a start 30 h ago fails both windows.
        val hasCustomSchedule = purchase.scheduleEnd != null && (isWithin4Hours || startToNow < 0 && endToNow > 0)
        return hasSchedule || hasCustomSchedule
    }

    // 票据尺寸变化时更新列表最小高度
    private fun onTicketSizeChanged(height: Int) {
        val list = findViewById<RecyclerView>(R.id.ticket_list)
        // Example: a 600 px ticket with 16 px top and bottom padding gives a minimum height of
        // 632.
        list.minimumHeight = height + list.paddingTop + list.paddingBottom
    }

    // 配置 RecyclerView：水平分页、DotIndicator、Snap 滚动
    private fun setupTicketList() {
        val list = findViewById<RecyclerView>(R.id.ticket_list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(DotIndicatorDecoration(getColor(this, R.color.ticket_indicator_dot)))
        list.adapter = adapter
        list.setHasFixedSize(false)
        recyclerHelper.attachToRecyclerView(list)
        // Ties the snap helper to this activity, so every settled page reaches
        // onSnapPositionChanged.
        scrollListener = SnapScrollListener(recyclerHelper, _onSnapPositionListener = this)
        list.addOnScrollListener(scrollListener!!)
        list.setItemViewCacheSize(1)
    }

    // 设置屏幕亮度
    private fun setScreenBrightness(brightness: Float) {
        val params = window.attributes
        // The value only affects this window. Writing the attributes back is what applies it.
        params.screenBrightness = brightness
        window.attributes = params
    }

    // 设置场馆 / 日期按钮左侧图标
    private fun setupButtonIcons() {
        findViewById<Button>(R.id.venue_button).setCompoundDrawables(getDrawableWithBounds(R.drawable.ic_venue), null, null, null)
        findViewById<Button>(R.id.date_button).setCompoundDrawables(getDrawableWithBounds(R.drawable.ic_date), null, null, null)
    }

    // 绑定按钮点击：跳转活动详情、跳转场馆（已批准时）
    private fun setupClickListeners() {
        findViewById<Button>(R.id.event_button).setOnClickListener { startActivity(presenter.createEventIntent(this)) }
        // Taps do nothing until the presenter reports the purchase as approved.
        findViewById<Button>(R.id.venue_button).setOnClickListener { if (presenter.isApproved) startActivity(presenter.createVenueIntent(this)) }
    }

    // 设置快捷菜单按钮
    private fun setupQuickMenu() {
        val menu = findViewById<QuickMenuSheet>(R.id.quick_menu)
        menu.clearButtons()
        menu.addIconButton(getString(R.string.quick_menu_action), R.drawable.ic_quick_menu_action) {
            startActivity(presenter.createCalendarIntent())
        }
    }

    // 设置工具栏
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setTitleRes(R.string.tickets_title)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    // 在根布局底层插入 WebView 并加载 presenter 提供的链接
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPaymentPage(purchase: Purchase) {
        val webView = WebView(this)
        // Index 0 places the WebView beneath the layout's other children in drawing order.
        findViewById<CoordinatorLayout>(R.id.coordinator).addView(webView, 0)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(presenter.getConversionUrl())
    }

    // 用户已登录时打开销售表单
    private fun maybeShowSaleForm() {
        // Logged-out users get no prompt. pendingWebPayment stays set either way, so the WebView
        // still loads.
        if (presenter.user.isLogged()) {
            openSaleForm()
        }
    }

    /**
     * After an in-app purchase, a logged-in user is asked to rate the app, but only when the
     * rating helper allows it (enough activity since the last prompt, and not turned off).
     */
    private fun openSaleForm() {
        if (RatingDialogHelper.shouldShowRating()) {
            RatingDialogHelper.createRatingDialog(this).showRatingDialog(supportFragmentManager)
        }
    }

    // 显示购票结果：填充票据 UI、WebView、预约详情
    override fun showPurchaseResult(purchase: Purchase) {
        // 配置并显示票据 UI
        setupClickListeners()
        // The quick menu is cleared before its action is added, so repeated results do not
        // duplicate buttons.
        setupQuickMenu()
        findViewById<QuickMenuSheet>(R.id.quick_menu).visibility =
            if (presenter.isCalendarAvailable(this)) View.VISIBLE else View.GONE

        // 活动时段内将屏幕亮度调至最大
        if (window.attributes.screenBrightness < 1f && isTicketActiveNow(purchase)) {
            setScreenBrightness(1f)
        }

        // 设置按钮标签（活动名称、场馆名称、日期）
        findViewById<Button>(R.id.event_button).text = purchase.eventName
        findViewById<Button>(R.id.venue_button).text = purchase.venueName
        findViewById<Button>(R.id.date_button).text = purchase.eventDate

        // 由 sale_form 启动时只加载一次 WebView
        if (pendingWebPayment) {
            // The flag is cleared before loading, so a later result does not add a second WebView.
            pendingWebPayment = false
            loadPaymentPage(purchase)
        }

        // 预约详情：state 为 7 时显示
        if (purchase.state == 7) {
            findViewById<LinearLayout>(R.id.reservation_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.reservation_id).text = purchase.id.toString()
            findViewById<TextView>(R.id.reservation_expiration).text = formatExpiration(purchase)
            // The click listener is set only when a payment link exists. TextUtils.isEmpty treats
            // null as empty, which is what the later !! depends on.
            if (!TextUtils.isEmpty(purchase.reservationPay)) {
                findViewById<LetterSpacingButton>(R.id.pay_reservation_button).setOnClickListener {
                    val title = getString(R.string.pay_reservation)
                    startActivity(WebViewActivity.createIntent(this, title, purchase.reservationPay!!))
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.reservation_layout).visibility = View.GONE
        }
    }

    // 填充票据数据
    override fun showTickets(tickets: List<Ticket>) {
        adapter.setTickets(tickets)
    }

    // 更新分页指示器
    override fun onSnapPositionChanged(adapterPosition: Int) {
        updatePageIndicator(adapterPosition)
    }

    // 启动器上下文时返回启动器
    override fun onBackPressed() {
        // When this check holds, back opens LauncherActivity and closes this screen instead of
        // returning to the previous one.
        if (isLaunchedFromIntent(this)) {
            startActivity(Intent(this, LauncherActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow goes through the same back logic, including the launcher
            // redirect.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Captures the window value each time the screen starts, including after a pause has
        // restored it.
        savedBrightness = window.attributes.screenBrightness
    }

    override fun onPause() {
        super.onPause()
        setScreenBrightness(savedBrightness)
    }
}
