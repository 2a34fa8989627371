package com.galbeto.arabyallachat

/**
 * One profile. MainActivity names its values name, desc, number (photo), background (flag), dis,
 * onlineNew and verifid; ListViewActivity names the same values name, age, image, country, sharh,
 * like and sharhon. The second constructor takes its flags before the text so the two signatures
 * differ; named arguments make the order irrelevant to callers.
 */
data class Spot(
    val name: String,
    val desc: String,
    val number: Int,
    val background: Int,
    val dis: String,
    val onlineNew: Boolean,
    val verifid: Boolean
) {
    constructor(name: String, age: String, image: Int, country: Int, like: Boolean, sharhon: Boolean, sharh: String) :
            this(name, age, image, country, sharh, like, sharhon)
}
