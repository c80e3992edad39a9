/*
 * Shows a list of cities as buttons in a RecyclerView. setCities replaces the whole list and
 * redraws every row. The click callback from setOnCityClick is handed to each holder as it binds.
 */
package ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.BaseViewHolder
import app.util.ViewInflater
import net.zalrenia.core.R
import net.zalrenia.core.domain.model.City

class CityAdapter : RecyclerView.Adapter<CityAdapter.CityHolder>() {
    private var onCityClick: ((City) -> Unit)? = null
    private var cities: List<City> = emptyList()

    override fun getItemCount(): Int = cities.size

    override fun onBindViewHolder(holder: CityHolder, position: Int)
            = holder.bind(cities[position], onCityClick)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = CityHolder(ViewInflater.getItemLayout(parent, R.layout.item_city))

    /**
     * Does not notify the adapter. Rows already bound keep the earlier callback until they are
     * bound again.
     */
    fun setOnCityClick(onCityClick: ((City) -> Unit)?) {
        this.onCityClick = onCityClick
    }

    fun setCities(value: List<City>) {
        cities = value
        notifyDataSetChanged()
    }

    inner class CityHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(city: City, onClick: ((City) -> Unit)?) {
            // Both views are looked up as nullable, so a layout missing one of them skips that
            // part.
            val button: Button? = itemView.findViewById(R.id.city_button)
            button?.text = city.name
            button?.setOnClickListener { onClick?.invoke(city) }
            val newView: TextView? = itemView.findViewById(R.id.city_new)
            // The "new" marker takes no space unless city.new is set.
            newView?.visibility = if (city.new) View.VISIBLE else View.GONE
        }
    }
}
