/*
 * Shows the start screen, starts both ad SDKs and opens Splash when the search button is tapped.
 * At startup it asks the consent SDK for the user's ad-consent status, and the answer arrives
 * later through a listener. Only an UNKNOWN status builds the consent form, which is shown once it
 * has loaded. If the form fails, consent is recorded as non-personalized.
 */
package com.galbeto.arabyallachat

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.facebook.ads.AudienceNetworkAds
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.MobileAds
import java.net.URL

class SuperMain : AppCompatActivity() {
    /**
     * Assigned in displayConsentForm before load(), so the loaded callback can use it; reading it
     * earlier throws.
     */
    lateinit var form : ConsentForm
    lateinit var searchBtn:Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_main)
        supportActionBar?.hide()

        // The answer comes back asynchronously, so the ad SDKs below are initialized before
        // consent is known.
        checkAdConsent()
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        AudienceNetworkAds.initialize(this);

        searchBtn = findViewById(R.id.searchBtn)
        searchBtn.setOnClickListener {
            var intent = Intent(this,Splash::class.java)
            startActivity(intent)
        }
    }

    private fun checkAdConsent(){
        var consentInfo = ConsentInformation.getInstance(this)
        var publisherIds = arrayOf("pub-0000000000000000")

        consentInfo.requestConsentInfoUpdate(publisherIds, object: ConsentInfoUpdateListener {
            // Failures are ignored, so no form appears and the stored status is left unchanged.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {

            }

            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // A status that is already personalized or non-personalized means the user has
                // chosen, so no form is shown.
                if (consentStatus == ConsentStatus.UNKNOWN){
                    displayConsentForm()
                }
            }

        })
    }

    private fun displayConsentForm(){
        var url = URL("https://policy-host.example/2019/04/policy.html")

        form = ConsentForm.Builder(this,url)
            .withListener(object : ConsentFormListener(){
                override fun onConsentFormLoaded() {
                    super.onConsentFormLoaded()
                    form.show()
                }

                override fun onConsentFormError(reason: String?) {
                    super.onConsentFormError(reason)
                    var consentInfo = ConsentInformation.getInstance(this@SuperMain)
                    // A form error falls back to non-personalized ads.
                    consentInfo.consentStatus = ConsentStatus.NON_PERSONALIZED
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()

        // Loading is asynchronous, and onConsentFormLoaded shows the form when it finishes.
        form.load()
    }
}
