/*
 * Tells DiffUtil how two Spot lists differ: reference identity decides whether two positions hold
 * the same card, and data-class equality decides whether its shown fields changed.
 */
package com.galbeto.arabyallachat

import android.support.v7.util.DiffUtil

/**
 * createSpot makes equal profiles, so a card is the same item only when it is the same instance.
 */
class SpotDiffCallback(private val old: List<Spot>, private val new: List<Spot>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === new[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
}
