/*
 * Shows the splash layout and posts one task to the main looper that, 1500 ms later, starts
 * MainActivity and finishes this activity.
 */
package com.galbeto.arabyallachat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity

/**
 * Shown briefly after the search button, then replaced by the card deck, so Back from the deck
 * returns to SuperMain.
 */
class Splash : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 1500)
    }
}
