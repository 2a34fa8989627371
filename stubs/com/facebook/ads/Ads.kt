// Stand-in for Meta's Audience Network SDK: the served SDK fails the JVM's verifier here and calls
// ad servers outside this machine. No ad ever fills: an interstitial is loaded only when a test
// marks it so, and show() only records that it was shown.
package com.facebook.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

object AudienceNetworkAds {
    /**
     * Does nothing here, while the real call starts the Audience Network SDK's initialization.
     */
    fun initialize(context: Context) {}
}

enum class AdSize(val height: Int) { BANNER_HEIGHT_50(50) }

/** An empty banner slot of the size asked for. */
class AdView(context: Context, val placementId: String, adSize: AdSize) : View(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (adSize.height * context.resources.displayMetrics.density).toInt())
    }

    fun loadAd() {}
    fun destroy() {}
}

class InterstitialAd(context: Context, val placementId: String) {
    var loaded = false
    var shown = false

    fun loadAd() {}
    fun isAdLoaded() = loaded
    fun show() { shown = true }
}
