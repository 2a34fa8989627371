package com.galbeto.arabyallachat

/**
 * One profile: the age is display text, image is the photo and country the flag.
 */
data class Spot(
    val name: String,
    val age: String,
    val image: Int,
    val country: Int,
    val description: String,
    val onlineNew: Boolean,
    val verified: Boolean
)
