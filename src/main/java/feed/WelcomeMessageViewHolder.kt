/*
 * Shows a dismissible welcome card in the feed with an image, header, message and one action
 * button. bind looks up the views into lateinit fields, so it must run before the private helpers,
 * which only it calls. A null entry returns before that lookup, leaving the views unbound. The
 * action button reports its button type, falling back to CLOSE when the entry has none, and the
 * close button calls onClose directly.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.model.ActivityFeedEntry
import app.ui.viewholder.BaseViewHolder
import app.util.ActivityAlive
import app.util.android.getItemLayout2
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.response.WelcomeMessageButtonType

class WelcomeMessageViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var mainImage: ImageView
    private lateinit var headerView: TextView
    private lateinit var messageView: TextView
    private lateinit var actionButton: Button
    private lateinit var closeButton: ImageButton

    private var onButtonClick: ((WelcomeMessageButtonType) -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    fun bind(activity: ActivityFeedEntry?, onButtonClick: ((WelcomeMessageButtonType) -> Unit)?, onClose: (() -> Unit)?) {
        val activity = activity ?: return

        mainImage = itemView.findViewById(R.id.img_main)
        headerView = itemView.findViewById(R.id.txt_header)
        messageView = itemView.findViewById(R.id.txt_message)
        actionButton = itemView.findViewById(R.id.btn_action)
        closeButton = itemView.findViewById(R.id.btn_close)

        this.onButtonClick = onButtonClick
        this.onClose = onClose

        closeButton.setOnClickListener { onClose?.invoke() }

        // The image loads only while the context is alive, because Glide fails for a destroyed
        // activity; the earlier request on the view is cleared first, so a recycled row does not
        // show a stale image.
        context.takeIf { ActivityAlive.isContextAlive(it) }?.let { context ->
            Glide.with(context).clear(mainImage)
            Glide.with(context)
                    .load("https://static.app.example/screencasts/activityFeed/picture.jpg")
                    .into(mainImage)
        }

        // The subtitle fills the header and the title fills the message view.
        bindHeaderAndMessage(activity.getSubtitle(), activity.getTitle())
        // The entry's body becomes the action button's label.
        bindAction(activity.getBody(), activity.getButtonType() ?: WelcomeMessageButtonType.CLOSE, onButtonClick)
    }

    private fun showHeaderAndMessage() {
        headerView.visibility = View.VISIBLE
        messageView.visibility = View.VISIBLE
    }

    private fun bindHeaderAndMessage(header: String?, message: CharSequence?) {
        headerView.text = header
        messageView.text = message
        // Both views are made visible on every bind, even when the strings are null.
        showHeaderAndMessage()
    }

    private fun bindAction(action: CharSequence?, buttonType: WelcomeMessageButtonType, onButtonClick: ((WelcomeMessageButtonType) -> Unit)?) {
        actionButton.text = action
        // The button type is captured per bind, so a rebind replaces the listener with the new
        // type.
        actionButton.setOnClickListener { onButtonClick?.invoke(buttonType) }
    }

    companion object {

        fun create(parent: ViewGroup): WelcomeMessageViewHolder {
            return WelcomeMessageViewHolder(parent.getItemLayout2(R.layout.item_welcome_message))
        }
    }
}
