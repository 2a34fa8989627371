// Stand-in for Google's consent SDK, which no registry reachable here serves: it asks no server.
// The status is kept on the device (UNKNOWN until a choice is stored), and the form is a plain
// dialog that offers the options it was built with and stores the user's choice.
package com.google.ads.consent

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URL

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

open class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormError(reason: String?) {}
}

class ConsentInformation private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(prefs.getString("status", null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = prefs.edit().putString("status", value.name).apply()

    /** Answers later on the main thread, as the real lookup does, with the stored status. */
    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        Handler(Looper.getMainLooper()).post { listener.onConsentInfoUpdated(consentStatus) }
    }

    companion object {
        /**
         * Makes a new instance on each call, unlike the SDK, which keeps one; instances agree only
         * because they share the stored status.
         */
        fun getInstance(context: Context) = ConsentInformation(context.applicationContext)
    }
}

class ConsentForm private constructor(
    private val context: Context,
    private val url: URL,
    private val listener: ConsentFormListener,
    private val options: List<ConsentStatus>
) {
    private var loaded = false

    fun load() {
        loaded = true
        listener.onConsentFormLoaded()
    }

    fun show() {
        if (!loaded || (context as? Activity)?.isFinishing == true) {
            listener.onConsentFormError(if (loaded) "activity is finishing" else "form not loaded")
            return
        }
        val store = { status: ConsentStatus -> ConsentInformation.getInstance(context).consentStatus = status }
        val dialog = AlertDialog.Builder(context).setMessage("Ads consent\n$url").setCancelable(false)
        if (ConsentStatus.PERSONALIZED in options) dialog.setPositiveButton("Personalized ads") { _, _ -> store(ConsentStatus.PERSONALIZED) }
        if (ConsentStatus.NON_PERSONALIZED in options) dialog.setNegativeButton("Non-personalized ads") { _, _ -> store(ConsentStatus.NON_PERSONALIZED) }
        dialog.show()
    }

    class Builder(private val context: Context, private val url: URL) {
        private var listener = ConsentFormListener()
        private val options = ArrayList<ConsentStatus>()

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }
        fun withPersonalizedAdsOption() = apply { options += ConsentStatus.PERSONALIZED }
        fun withNonPersonalizedAdsOption() = apply { options += ConsentStatus.NON_PERSONALIZED }
        fun build() = ConsentForm(context, url, listener, options)
    }
}
