// Stand-in for Google Mobile Ads (AdMob), which no registry reachable here serves: no ad network
// is reached and no ad ever fills. It keeps the requests it is given, where a test reads them; an
// interstitial is loaded only when a test marks it so, and show() only records that it was shown.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

object MobileAds {
    /**
     * Does nothing here, while the real call initializes the Mobile Ads SDK.
     */
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle) = apply { extras[adapter] = bundle }
        fun build() = AdRequest(extras)
    }
}

/** The banner slot of a layout; it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null

    fun loadAd(request: AdRequest) { this.request = request }
    fun destroy() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var request: AdRequest? = null
    var isLoaded = false
    var shown = false

    fun loadAd(request: AdRequest) { this.request = request }
    fun show() { shown = true }
}
