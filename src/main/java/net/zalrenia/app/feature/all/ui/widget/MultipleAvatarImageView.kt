/*
 * Stacks one avatar view per URL in a frame, each shifted by half an avatar from the previous one,
 * and loads the images with Glide. The avatar size comes from an attribute or else the view
 * height. The number shown comes from an attribute or else from how many fit in the width.
 * onSizeChanged updates that count, but only setAvatars rebuilds the children, so a new limit
 * applies on the next call.
 */
package net.zalrenia.app.feature.all.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.R
import com.bumptech.glide.Glide
import app.util.android.defaultAvatarOptions
import app.util.android.getDrawableWithBounds
import logging.Logger
import net.zalrenia.core.ui.widget.AvatarView
import app.util.ActivityAlive

/**
 * Multiple avatar image view.
 */
class MultipleAvatarImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // region: fields

    private var urls: List<String?> = emptyList()

    /**
     * Derived from avatarDimension: a dimension of 40 gives 20, so each avatar overlaps the
     * previous one by half.
     */
    private var spacing: Int = 0

    /**
     * Zero means no maxAvatars attribute was given, so the limit is computed from the width.
     */
    private var userMaxAvatars: Int = 0

    private var maxAvatars: Int = 3

    var avatarDimension: Int = 0
        set(value) {
            field = value
            spacing = (value * 0.5).toInt()
        }

    // endregion

    init {
        readAttributes(context, attrs)
    }

    private fun applyDefaultDimension(height: Int) {
        if (avatarDimension == 0) {
            avatarDimension = height
        }
    }

    /**
     * For width 100, avatar 40 and spacing 20 the limit is (100 - 40) / 20 = 3, and never below 1;
     * with zero spacing the current limit is kept.
     */
    private fun updateMaxAvatars(width: Int, avatarWidth: Int) {
        maxAvatars = if (userMaxAvatars == 0) {
            if (spacing == 0) maxAvatars else maxOf((width - avatarWidth) / spacing, 1)
        } else {
            userMaxAvatars
        }
    }

    private fun createLayoutParams(index: Int): LayoutParams {
        return LayoutParams(avatarDimension, avatarDimension).apply {
            marginStart = index * spacing
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MultipleAvatarImageView)

            avatarDimension = a.getDimensionPixelSize(R.styleable.MultipleAvatarImageView_avatarDimension, 0)
            userMaxAvatars = a.getInt(R.styleable.MultipleAvatarImageView_maxAvatars, 0)
            if (userMaxAvatars != 0) {
                maxAvatars = userMaxAvatars
            }
            a.recycle()
        }
    }

    private fun rebuildAvatars() {
        removeAllViews()
        urls.forEachIndexed(action = this::addAvatar)
    }

    private fun addAvatar(position: Int, url: String?) {
        // Extra URLs are skipped with a warning but stay in urls.
        if (position >= maxAvatars) {
            Logger.warning("Too much avatars. Position: $position. Maximum: $maxAvatars. User max: $userMaxAvatars")
            return
        }

        val context: Context = context

        val imageView = AvatarView(context)
        val layoutParams = createLayoutParams(position)
        imageView.background = context.getDrawableWithBounds(R.drawable.avatarBackground)

        addView(imageView, layoutParams)

        // load the image only while the context is still alive
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(context).load(url)
                    .apply(defaultAvatarOptions())
                    .into(imageView)
        }
    }

    private fun setUrls(urls: List<String?>) {
        this.urls = urls
        rebuildAvatars()
    }

    /**
     * Brings the children from the second-to-last down to the first to the front in turn, which
     * reverses the drawing order so the first avatar ends on top. With fewer than two children the
     * range is empty.
     */
    fun bringAvatarsToFront() {
        (childCount - 2).downTo(0)
                .map { index -> getChildAt(index) }
                .forEach { view -> view.bringToFront() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyDefaultDimension(h)
        updateMaxAvatars(w, avatarDimension)
    }

    fun setAvatars(avatars: List<String?>) = setUrls(avatars)

    companion object

}
