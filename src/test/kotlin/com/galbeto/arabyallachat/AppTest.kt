/*
 * Robolectric tests that drive the app as a user does: each test starts at the launcher activity,
 * follows started intents with next(), and advances the main looper with idle so that posted
 * delays and card slides run. The deck helpers reach the layout manager and adapter through
 * MainActivity's card stack view. press and drag wait 300 ms so that a slide has ended before the
 * next check. Effects that leave no view state are read from log lines tagged CardStackView and
 * from the fields the ad and consent stubs record.
 */
package com.galbeto.arabyallachat

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * A new ConsentInformation on each read; the status lives in shared preferences, so a value
     * set here is what the next launch in the same test reads.
     */
    private val consent get() = ConsentInformation.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Advances the main looper's clock by ms and runs every task due by then, such as the splash's
     * delayed start or animator frames.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The activity this one started last, run to resumed. */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.next(): Activity {
        // Consumes the started intent, so each started activity is returned once.
        val intent = shadowOf(this).nextStartedActivity
        // The target is built with the same intent, so its extras arrive, and setup() carries it
        // through create, start, resume and visible.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** The splash, reached as a user does: launcher, search button. */
    private fun openSplash() = launch().apply { findViewById<View>(R.id.searchBtn).performClick() }.next()

    /** The deck, reached as a user does: launcher, search button, splash. */
    private fun openDeck(): MainActivity {
        val splash = openSplash()
        idle(1500)
        return splash.next() as MainActivity
    }

    private val MainActivity.stack get() = findViewById<CardStackView>(R.id.card_stack_view)
    private val MainActivity.manager get() = stack.layoutManager as CardStackLayoutManager
    private val MainActivity.spots get() = (stack.adapter as CardStackAdapter).getSpots()
    private val MainActivity.top get() = manager.findViewByPosition(manager.topPosition)!!

    private fun MainActivity.press(button: Int) {
        findViewById<View>(button).performClick()
        // Gives the slide that a button starts time to end, so topPosition has moved before the
        // next assertion.
        idle(300)
    }

    private fun MainActivity.drag(dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // One gesture with one move: DOWN at (100, 100), then MOVE and UP at (100 + dx, 100 + dy),
        // so the card is dragged by (dx, dy).
        for ((action, f) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f))
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100 + dx * f, 100 + dy * f, 0))
        idle(300)
    }

    /**
     * Counts log lines under the CardStackView tag whose message starts with text; each matching
     * logged callback adds one.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("CardStackView").count { it.msg.startsWith(text) }

    @Test
    fun launcherShowsSearchButtonWithoutActionBar() {
        val activity = launch() as SuperMain
        assertTrue(activity.findViewById<View>(R.id.searchBtn).isShown)
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun consentFormAsksWhileUndecidedAndFallsBackOnError() {
        launch()
        // The first launch finds the status UNKNOWN and shows the form; its positive button stores
        // PERSONALIZED.
        val form = ShadowAlertDialog.getLatestAlertDialog()
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertEquals(ConsentStatus.PERSONALIZED, consent.consentStatus)

        launch()
        // With a status stored, a second launch opens no form, so the latest dialog is still the
        // first one.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog())

        consent.consentStatus = ConsentStatus.UNKNOWN
        // Created and finished before resume, so idle(0) hands the posted consent answer to a
        // finishing activity and the form's show reports an error; the app must then store
        // NON_PERSONALIZED without showing a new dialog.
        launcher().create().get().finish()
        idle(0)
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.consentStatus)
    }

    @Test
    fun searchShowsSplashThenDeck() {
        val splash = openSplash()
        assertTrue(splash is Splash)
        idle(1500)
        assertTrue(splash.isFinishing)
        assertTrue(splash.next() is MainActivity)
    }

    @Test
    fun deckStacksThreeCardsBoundFromTheirSpots() {
        val deck = openDeck()
        assertEquals(26, deck.spots.map { it.name }.toSet().size)
        assertEquals(3, deck.stack.childCount)
        val spot = deck.spots[0]
        assertEquals(spot.name + spot.age, deck.top.findViewById<TextView>(R.id.item_name).text.toString())
        assertEquals(spot.description, deck.top.findViewById<TextView>(R.id.item_description).text.toString())
        assertEquals(spot.verified, deck.top.findViewById<View>(R.id.item_verified).visibility == View.VISIBLE)
        val under = deck.manager.findViewByPosition(2)!!
        // Depth 2 below the top card: 0.95 to the power 2 = 0.9025.
        assertEquals(0.95f * 0.95f, under.scaleX, 1e-4f)
        assertTrue(under.translationY > deck.manager.findViewByPosition(1)!!.translationY)
    }

    @Test
    fun skipLikeAndRewindMoveTheTopCard() {
        val deck = openDeck()
        val first = deck.top
        deck.findViewById<View>(R.id.skip_button).performClick()
        // Checked mid-slide: after 100 ms a skip has moved the card left; by 300 ms the slide has
        // ended and the top is the next card.
        idle(100)
        assertTrue(first.translationX < 0)
        idle(200)
        assertEquals(1, deck.manager.topPosition)

        val second = deck.top
        deck.findViewById<View>(R.id.like_button).performClick()
        idle(100)
        assertTrue(second.translationX > 0)
        idle(200)
        assertEquals(2, deck.manager.topPosition)

        deck.press(R.id.rewind_button)
        assertEquals(1, deck.manager.topPosition)
        assertEquals(1, logged("onCardRewound: 1"))
        assertEquals(0f, deck.top.translationX)
    }

    @Test
    fun onlyAHorizontalDragPastTheThresholdSwipes() {
        val deck = openDeck()
        val width = deck.stack.width.toFloat()
        // A short horizontal drag and a vertical one must both cancel, giving two onCardCanceled
        // lines while topPosition stays 0.
        deck.drag(0.1f * width, 0f)
        deck.drag(0f, 0.5f * deck.stack.height)
        assertEquals(0, deck.manager.topPosition)
        assertEquals(2, logged("onCardCanceled"))
        assertEquals(0f, deck.top.translationY)

        deck.drag(-0.3f * width, 0f)
        assertEquals(1, deck.manager.topPosition)
        assertTrue(logged("onCardDragging: d = Left") > 0)
    }

    @Test
    fun fiveCardsFromTheEndAppendsAShuffledBatch() {
        val deck = openDeck()
        val first = deck.spots
        // 20 skips leave the top at position 20, six cards from the end, and no batch is added
        // yet.
        repeat(20) { deck.press(R.id.skip_button) }
        assertEquals(26, deck.stack.adapter!!.itemCount)
        // The 21st skip leaves five cards, which appends a second batch of 26.
        deck.press(R.id.skip_button)
        val all = deck.spots
        assertEquals(52, all.size)
        // The first batch keeps its instances, so SpotDiffCallback treats those cards as unchanged
        // items.
        for (i in first.indices) assertSame(first[i], all[i])
        assertEquals(first.toSet(), all.drop(26).toSet())
        assertNotEquals(first, all.drop(26))
        assertEquals(52, deck.stack.adapter!!.itemCount)
    }

    @Test
    fun everyFifthSwipeShowsAnInterstitialAlternatingTheNetworkTriedFirst() {
        val deck = openDeck()
        // Each slot: AdMob loaded, Audience Network loaded, which one shows.
        for ((admob, audience, shown) in listOf(
            Triple(true, true, "admob"), Triple(true, true, "audience"),
            Triple(false, true, "audience"), Triple(true, false, "admob"))) {
            // With the fifth like below, the slots fall on the 5th, 10th, 15th and 20th swipes.
            repeat(4) { deck.press(R.id.like_button) }
            val a = deck.admobInterstitial.apply { isLoaded = admob }
            val f = deck.mInterstitialAd.apply { loaded = audience }
            deck.press(R.id.like_button)
            assertEquals(shown == "admob", a.shown)
            assertEquals(shown == "audience", f.shown)
            // An ad that was shown, or that had not loaded, is replaced by a new instance; a
            // loaded ad that was not shown is kept.
            assertEquals(a.shown || !admob, a !== deck.admobInterstitial)
            assertEquals(f.shown || !audience, f !== deck.mInterstitialAd)
        }
    }

    @Test
    fun adRequestsCarryTheConsentChoice() {
        val deck = openDeck()
        val banner = deck.findViewById<android.view.ViewGroup>(R.id.banner_container).getChildAt(0)
        assertTrue(banner is com.facebook.ads.AdView)
        val adView = deck.findViewById<com.google.android.gms.ads.AdView>(R.id.adView)
        assertTrue(adView.request != null)
        // No choice has been made yet, so the request carries AdMob extras without an npa key.
        assertNull(deck.admobInterstitial.request!!.networkExtras[AdMobAdapter::class.java]!!.getString("npa"))

        // Stored before a second deck opens, so both of its AdMob requests carry npa = 1.
        consent.consentStatus = ConsentStatus.NON_PERSONALIZED
        val npaDeck = openDeck()
        assertEquals("1", npaDeck.admobInterstitial.request!!.networkExtras[AdMobAdapter::class.java]!!.getString("npa"))
        val npaBanner = npaDeck.findViewById<com.google.android.gms.ads.AdView>(R.id.adView).request!!
        assertEquals("1", npaBanner.networkExtras[AdMobAdapter::class.java]!!.getString("npa"))
    }

    @Test
    fun messageButtonListsTheProfilesEachRowBound() {
        val deck = openDeck()
        deck.findViewById<View>(R.id.message_button).performClick()
        val list = deck.next() as ListViewActivity
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(26, recycler.adapter!!.itemCount)
        assertEquals(26, list.spots.map { it.name }.toSet().size)
        assertTrue(recycler.childCount > 1)
        for (i in 0 until recycler.childCount) {
            val row = recycler.getChildAt(i)
            val spot = list.spots[recycler.getChildAdapterPosition(row)]
            assertEquals(spot.name + spot.age, row.findViewById<TextView>(R.id.item_name).text.toString())
            assertEquals(spot.description, row.findViewById<TextView>(R.id.item_description).text.toString())
            assertEquals(spot.onlineNew, row.findViewById<View>(R.id.item_online).visibility == View.VISIBLE)
        }
    }
}
