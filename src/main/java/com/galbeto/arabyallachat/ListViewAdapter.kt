package com.galbeto.arabyallachat

import android.content.Context

/**
 * The rows of ListViewActivity: the same binding as the cards, in a list row. It reads the
 * activity's list itself, so the activity's later adds and shuffle show after notifyDataSetChanged.
 */
class ListViewAdapter(spots: List<Spot>, context: Context) : CardStackAdapter(context, spots, R.layout.item_row)
