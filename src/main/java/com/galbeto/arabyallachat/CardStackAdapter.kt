/*
 * Turns a list of Spot profiles into views for a RecyclerView. onCreateViewHolder inflates the
 * layout given at construction, ViewHolder finds the six child views once, and onBindViewHolder
 * copies one Spot into them. setSpots only swaps the list reference, so the caller must notify the
 * adapter itself. getSpots returns the same list that binding reads.
 */
package com.galbeto.arabyallachat

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Binds each Spot to a card of the deck; ListViewAdapter binds the same views in a list row.
 */
open class CardStackAdapter(
    private val context: Context,
    private var spots: List<Spot>,
    private val layout: Int = R.layout.item_card
) : RecyclerView.Adapter<CardStackAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val spot = spots[position]
        // Name and age are joined with nothing between them, so any space must already be in one
        // of the strings.
        holder.name.text = spot.name + spot.age
        holder.image.setImageResource(spot.image)
        holder.flag.setImageResource(spot.country)
        holder.description.text = spot.description
        // GONE, not INVISIBLE, so a hidden badge leaves no gap.
        holder.online.visibility = if (spot.onlineNew) View.VISIBLE else View.GONE
        holder.verified.visibility = if (spot.verified) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = spots.size

    fun getSpots(): List<Spot> = spots

    fun setSpots(spots: List<Spot>) {
        this.spots = spots
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val image: ImageView = view.findViewById(R.id.item_image)
        val flag: ImageView = view.findViewById(R.id.item_flag)
        val description: TextView = view.findViewById(R.id.item_description)
        val online: View = view.findViewById(R.id.item_online)
        val verified: View = view.findViewById(R.id.item_verified)
    }
}
