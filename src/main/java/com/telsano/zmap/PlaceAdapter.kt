/*
 * Shows place search results in a RecyclerView, one row per place with a short title and the full
 * name. Tapping a row hands that place to the onClick lambda.
 */
package com.telsano.zmap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PlaceAdapter(private val onClick: (ZMapClient.Place) -> Unit) :
    RecyclerView.Adapter<PlaceAdapter.Holder>() {

    private val items = mutableListOf<ZMapClient.Place>()

    /**
     * Replaces the whole list and rebinds every row, so earlier items are dropped.
     */
    fun submit(list: List<ZMapClient.Place>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val p = items[position]
        // Keeps the text before the first comma, or the full name if it has no comma.
        holder.title.text = p.displayName.substringBefore(",")
        holder.subtitle.text = p.displayName
        // The listener is set again on each bind, so a recycled row reports its current place.
        holder.itemView.setOnClickListener { onClick(p) }
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_title)
        val subtitle: TextView = view.findViewById(R.id.item_subtitle)
    }
}
