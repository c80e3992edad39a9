/*
 * Adapts Venue models for a RecyclerView built on ModelAdapter by wrapping each venue in a
 * VenueItem. Venue rows bind through VenueViewHolder. Loader and empty rows share a TextViewHolder
 * whose view type is configurable and whose content comes from a replaceable handler. Footers use
 * a LayoutViewHolder.
 */
package listing.adapters

import android.view.ViewGroup
import app.diff.ObjectItem
import app.ui.types.ViewTypes
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.OnItemLikeListener
import app.ui.viewholder.TextViewHolder
import app.util.ViewInflater
import net.zalrenia.core.domain.model.Venue
import ui.ModelAdapter
import venue.VenueViewHolder
import venue.items.VenueItem

class VenueListAdapter(private val onItemLikeListener: OnItemLikeListener<Venue>) : ModelAdapter<Venue>() {
    private var viewType = ViewTypes.loaderItem
    private var subtitle: CharSequence? = null
    /**
     * By default a text row just shows emptyText; setClickHandler replaces this for later binds.
     */
    private var clickHandler: (TextViewHolder) -> Unit = { holder: TextViewHolder -> holder.setTextValue(emptyText) }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Holders of any other type get only the base class binding.
        when (holder) {
            is VenueViewHolder -> {
                val venue = getModelAt(position)
                holder.bind(venue, position)
            }
            is TextViewHolder -> clickHandler.invoke(holder)
        }
    }

    /**
     * The viewType argument is ignored, so every model row is a venue row.
     */
    public override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutRes = VenueViewHolder.getLayoutRes()
        val view = ViewInflater.getItemLayout(parent, layoutRes)
        return VenueViewHolder(view, onItemLikeListener)
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, viewType)
    }

    /**
     * The empty state reuses the loader holder, so both take the viewType set by setViewType.
     */
    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder = createLoaderHolder(parent)

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, ViewTypes.layoutItem)
    }

    fun scrollToVenue(venue: Venue) {
        // Finds the first model that wraps a Venue with the same id; with no match indexOfFirst
        // yields -1, which is passed to scrollToPosition.
        val index = models.indexOfFirst { (it as? ObjectItem<*>)?.value.let { it is Venue && it.id == venue.id } }
        scrollToPosition(index)
    }

    /**
     * Read only when a loader or empty holder is created, so it affects holders created
     * afterwards.
     */
    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    fun setSubtitle(subtitle: CharSequence?) {
        this.subtitle = subtitle
    }

    fun setClickHandler(handler: (TextViewHolder) -> Unit) {
        clickHandler = handler
    }

    fun setVenues(venues: List<Venue>) {
        updateModels(venues.map { VenueItem(it) })
    }
}
