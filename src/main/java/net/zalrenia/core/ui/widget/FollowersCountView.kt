/*
 * Shows a row of circular follower avatars followed by a square count label inside an inflated
 * head container, plus an optional arrow and a click listener that is set only when a callback is
 * supplied. setFollowers, updateHeads and bindHeads run the same reconciliation pass. They reuse
 * or replace the child at each index, load avatar URLs through Glide, put the count label right
 * after the last avatar and remove anything beyond it. maxHeads caps the number of avatars and can
 * be recomputed from the width on every size change. headSize, headTextSize and headSpace are read
 * when each child is created, so changing them affects only children added afterwards.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ItemClickListener
import app.util.ActivityAlive
import app.util.DisplayUtils
import app.util.android.defaultAvatarOptions
import app.util.android.dpToPx
import app.util.android.getThemeDrawable
import kotlin.Function1 as Callback1
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.min
import links.ColorRes
import links.DimenRes
import links.IdRes
import links.LayoutIds
import links.StyleableIds

class FollowersCountView : FrameLayout {
    /**
     * Width and height in pixels of each avatar and of the count label, taken from the headSize
     * attribute with the follower_head_size dimension as the default.
     */
    var headSize: Int = 0
    /**
     * Pixel size applied with COMPLEX_UNIT_PX, so the label does not scale it a second time.
     */
    var headTextSize: Float = 0f
    /**
     * Right margin after each avatar and after the count label, set to 8dp by initAttributes.
     */
    var headSpace: Int = 0

    /**
     * Looked up by id on every access rather than cached.
     */
    private val headLayout: ViewGroup
        get() = findViewById(IdRes.headLayout)

    var arrowEnabled = true
        set(arrowEnabled) {
            field = arrowEnabled
            updateArrowVisibility()
        }
    private val arrowImage: ImageView
        get() = findViewById(IdRes.arrowImage)

    /**
     * The stored value is false whenever arrowEnabled is false, so a disabled arrow cannot be
     * switched on through this property.
     */
    var showArrow: Boolean = false
        set(show) {
            field = show && arrowEnabled
            updateArrowVisibility()
        }

    /**
     * Upper bound on the number of avatars drawn; the count label is added whether or not this
     * bound is reached.
     */
    var maxHeads = 4
    /**
     * Turning this off restores the default cap of 4. Turning it on recomputes the cap at once
     * from measuredWidth, which is 0 before the first measure.
     */
    var computeMaxHeads: Boolean = false
        set(compute) {
            field = compute
            if (compute) {
                computeMaxHeadsFor(measuredWidth)
            } else {
                maxHeads = 4
            }
        }

    private fun updateArrowVisibility() {
        // INVISIBLE rather than GONE keeps the arrow's space, so the row does not shift when the
        // arrow toggles.
        arrowImage.visibility = if (showArrow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each slot is the follower_head_size dimension plus an 8dp gap, and one slot is left over.
     * Example: 400px of content with 48px heads and 8dp = 16px gives 400 / 64 = 6, so maxHeads is
     * 5. A width of 0 with no padding gives 0 / 64 - 1 = -1, and the bind loop then draws no
     * avatars.
     */
    private fun computeMaxHeadsFor(width: Int) {
        val contentWidth = width - paddingLeft - paddingRight
        var image = resources.getDimensionPixelSize(DimenRes.follower_head_size)
        image += DisplayUtils.toPixels(context, 8f)
        maxHeads = contentWidth / image - 1
    }

    /**
     * Only the XML-inflation constructor is declared; it builds the children before reading
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        // This must come first, because headLayout and arrowImage resolve against the inflated
        // children.
        inflate(context, LayoutIds.view_followers_count, this)

        background = context.getThemeDrawable(ColorRes.followers_background)

        val a = context.obtainStyledAttributes(attrs, StyleableIds.FollowersCountView, defStyleAttr, defStyleRes)
        headSize = a.getDimensionPixelSize(StyleableIds.FollowersCountView_headSize, resources.getDimensionPixelSize(DimenRes.follower_head_size))
        headTextSize = a.getDimensionPixelSize(StyleableIds.FollowersCountView_headTextSize, resources.getDimensionPixelSize(DimenRes.follower_head_text_size)).toFloat()
        headSpace = context.dpToPx(8f).toInt()

        // Recycled only after every value has been read; the TypedArray must not be read after
        // this call.
        a.recycle()
    }

    /**
     * A position below 0 appends the avatar; otherwise it is inserted at that index and later
     * children shift right. Inflating with attachToRoot false leaves headLayout as the only
     * parent.
     */
    private fun addHeadImage(url: String, position: Int): ImageView {
        val headImg = LayoutInflater.from(context).inflate(LayoutIds.item_follower_head, this, false) as CircleImageView

        val headViewSize = headSize
        val headParams = LinearLayout.LayoutParams(headViewSize, headViewSize)
        headParams.gravity = Gravity.CENTER_VERTICAL
        headParams.setMargins(0, 0, headSpace, 0)
        if (position >= 0) {
            headLayout.addView(headImg, position, headParams)
        } else {
            headLayout.addView(headImg, headParams)
        }

        loadImage(headImg, url)
        return headImg
    }

    /**
     * Inserted at a fixed index; callers first remove whatever child sat there, so the label takes
     * that child's place.
     */
    private fun addCountText(countOfHeads: Int, position: Int) {
        val countView = LayoutInflater.from(context).inflate(LayoutIds.item_follower_count, this, false) as TextView

        val headViewSize = headSize
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headTextSize)
        val countParams = LinearLayout.LayoutParams(headViewSize, headViewSize)
        countParams.gravity = Gravity.CENTER_VERTICAL
        countParams.setMargins(0, 0, headSpace, 0)

        headLayout.addView(countView, position, countParams)
        setCountText(countView, countOfHeads)
    }

    private fun addArrowIcon(position: Int) {
        val arrowImg = LayoutInflater.from(context).inflate(LayoutIds.item_follower_arrow, this, false) as ImageView
        val arrowParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        arrowParams.gravity = Gravity.CENTER_VERTICAL
        headLayout.addView(arrowImg, position, arrowParams)
    }

    /**
     * loads the image with Glide while the context is alive
     *
     * @param imageView into which image is loaded
     * @param url       - image url
     */
    private fun loadImage(imageView: ImageView, url: String) {
        // Clearing first cancels any earlier request on a reused view, so a late result for an old
        // URL cannot overwrite the new one.
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(context).clear(imageView)
            Glide.with(context).load(url).apply(defaultAvatarOptions()).into(imageView)
        }
    }

    private fun setCountText(countView: TextView, count: Int) {
        countView.text = count.toString()
    }

    /**
     * removeAllViewsInLayout drops the children without the relayout request that removeAllViews
     * makes.
     */
    fun clearHeads() {
        headLayout.removeAllViewsInLayout()
    }

    /**
     * With countOfHeads 0, the listener and arrow are dropped and the first child is swapped for
     * an arrow icon. Otherwise avatars fill indexes from 0 up to the smallest of heads.size,
     * maxHeads and countOfHeads, and the label takes the next index. Example: 10 heads, maxHeads 4
     * and count 25 give avatars 0–3 and the label "25" at index 4, while a count of 2 gives
     * avatars 0–1 and the label "2". A null or empty list leaves i at 0, so only the label
     * remains.
     */
    fun <T, S> setFollowers(heads: List<T>?, countOfHeads: Int, newItem: S, urlFunc: Callback1<in T, String>, listener: HeadClickCallback<in S>?) {
        var i = 0
        if (countOfHeads == 0) {
            setOnClickListener(null)
            showArrow = false
            if (headLayout.childCount > 0) {
                // remove countView
                headLayout.removeViewAt(0)
                // add arrowView
                addArrowIcon(0)
            } else {
                addArrowIcon(0)
            }
        } else {

            if (listener != null) {
                setOnClickListener(ItemClickListener(listener, newItem))
                showArrow = true
            } else {
                showArrow = false
            }

            if (heads != null && !heads.isEmpty()) {
                // The bound is recomputed on every pass, and a negative maxHeads ends the loop at
                // once.
                while (i < min(min(heads.size, maxHeads), countOfHeads)) {
                    val head = urlFunc.invoke(heads[i])

                    // Children that already exist are reloaded or replaced in place, so later
                    // indexes stay aligned. When the container is shorter, the avatar is appended.
                    if (headLayout.childCount > i) {
                        if (getChildAt(i) is CircleImageView) {
                            val headImg = getChildAt(i) as CircleImageView
                            loadImage(headImg, head)
                        } else {
                            headLayout.removeViewAt(i)
                            addHeadImage(head, i)
                        }
                    } else {
                        addHeadImage(head, i)
                    }
                    i++
                }
            }

            // A negative countOfHeads skips the label as well as the avatars.
            if (countOfHeads > 0) {
                if (headLayout.childCount > i) {
                    headLayout.removeViewAt(i)
                }
                addCountText(countOfHeads, i)
            }
        }

        // drop every remaining view after the count view
        val j = i + 1
        // j stays fixed because each removal shifts the later children down. The loop stops once
        // the container holds i + 1 children.
        while (j < headLayout.childCount) {
            headLayout.removeViewAt(j)
        }
    }

    /**
     * Runs the same steps as setFollowers, so the same arguments give the same container contents.
     */
    fun <T, S> updateHeads(heads: List<T>?, countOfHeads: Int, newItem: S, urlFunc: Callback1<in T, String>, listener: HeadClickCallback<in S>?) {
        var i = 0
        if (countOfHeads == 0) {
            setOnClickListener(null)
            showArrow = false
            if (headLayout.childCount > 0) {
                // remove countView
                headLayout.removeViewAt(0)
                // add arrowView
                addArrowIcon(0)
            } else {
                addArrowIcon(0)
            }
        } else {

            if (listener != null) {
                setOnClickListener(ItemClickListener(listener, newItem))
                showArrow = true
            } else {
                showArrow = false
            }

            if (heads != null && !heads.isEmpty()) {
                while (i < min(min(heads.size, maxHeads), countOfHeads)) {
                    val head = urlFunc.invoke(heads[i])

                    if (headLayout.childCount > i) {
                        if (getChildAt(i) is CircleImageView) {
                            val headImg = getChildAt(i) as CircleImageView
                            loadImage(headImg, head)
                        } else {
                            headLayout.removeViewAt(i)
                            addHeadImage(head, i)
                        }
                    } else {
                        addHeadImage(head, i)
                    }
                    i++
                }
            }

            if (countOfHeads > 0) {
                if (headLayout.childCount > i) {
                    headLayout.removeViewAt(i)
                }
                addCountText(countOfHeads, i)
            }
        }

        val j = i + 1
        while (j < headLayout.childCount) {
            headLayout.removeViewAt(j)
        }
    }

    /**
     * Keeps maxHeads in step with the width only while computeMaxHeads is on. Avatars already
     * shown are not trimmed until the next bind.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (computeMaxHeads) {
            computeMaxHeadsFor(w)
        }
    }

    /**
     * Runs the same steps as setFollowers and updateHeads.
     */
    fun <T, S> bindHeads(heads: List<T>?, countOfHeads: Int, newItem: S, urlFunc: Callback1<in T, String>, listener: HeadClickCallback<in S>?) {
        var i = 0
        if (countOfHeads == 0) {
            setOnClickListener(null)
            showArrow = false
            if (headLayout.childCount > 0) {
                // remove countView
                headLayout.removeViewAt(0)
                // add arrowView
                addArrowIcon(0)
            } else {
                addArrowIcon(0)
            }
        } else {

            if (listener != null) {
                setOnClickListener(ItemClickListener(listener, newItem))
                showArrow = true
            } else {
                showArrow = false
            }


            if (heads != null && !heads.isEmpty()) {
                while (i < min(min(heads.size, maxHeads), countOfHeads)) {
                    val head = urlFunc.invoke(heads[i])

                    if (headLayout.childCount > i) {
                        if (getChildAt(i) is CircleImageView) {
                            val headImg = getChildAt(i) as CircleImageView
                            loadImage(headImg, head)
                        } else {
                            headLayout.removeViewAt(i)
                            addHeadImage(head, i)
                        }
                    } else {
                        addHeadImage(head, i)
                    }
                    i++
                }
            }

            if (countOfHeads > 0) {
                if (headLayout.childCount > i) {
                    headLayout.removeViewAt(i)
                }
                addCountText(countOfHeads, i)
            }
        }

        val j = i + 1
        while (j < headLayout.childCount) {
            headLayout.removeViewAt(j)
        }
    }

    /**
     * removes all head images + count text
     */
    fun reset() {
        // After clearHeads the container is empty, so the else branch always runs and the row ends
        // as a lone arrow icon with no click listener.
        clearHeads()
        setOnClickListener(null)
        showArrow = false
        if (headLayout.childCount > 0) {
            // remove countView
            headLayout.removeViewAt(0)
            // add arrowView
            addArrowIcon(0)
        } else {
            addArrowIcon(0)
        }
        val j = 1
        while (j < headLayout.childCount) {
            headLayout.removeViewAt(j)
        }
    }

    /**
     * View.setOnClickListener(null) does not turn clickability off by itself, so clickability is
     * tied to whether a listener is present.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        isClickable = listener != null
    }

    /**
     * The callback type the bind methods hand, together with newItem, to ItemClickListener.
     */
    interface HeadClickCallback<R> {
        fun accept(value: R)
    }
}
