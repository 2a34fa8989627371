/*
 * Shows a swipeable stack of profile cards and places banner and interstitial ads from two ad
 * networks around it. onCreate builds the card stack from a lazily created layout manager and an
 * adapter fed by createSpots. It also wires the buttons, adds a Facebook banner built in code,
 * loads an AdMob banner from the layout, and starts loading one interstitial from each network.
 * Every swipe reaches onCardSwiped, which counts swipes, shows whichever interstitial is ready,
 * and appends a new shuffled batch of cards as the stack nears its end. Each list edit follows one
 * order: copy the adapter's list, build the new list, diff the two, set the new list, then
 * dispatch the updates.
 */
package com.galbeto.arabyallachat

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod

import java.util.Collections

class MainActivity : AppCompatActivity(), CardStackListener {


    /**
     * AdMob banner taken from the layout; nullable because it is assigned only in onCreate, after
     * findViewById.
     */
    private var mBannerAdView: com.google.android.gms.ads.AdView? = null
    /**
     * Facebook banner created in code and added to banner_container, so it must also be destroyed
     * in onDestroy.
     */
    private lateinit var adView: AdView
    /**
     * Replaced by a new instance on every requestInterstitial call, so a shown ad is never shown
     * twice.
     */
    lateinit var mInterstitialAd: com.facebook.ads.InterstitialAd
    /**
     * Replaced on every requestAdmobInterstitial call. Being lateinit, it must be assigned before
     * the first swipe reads isLoaded, which onCreate ensures.
     */
    lateinit var admobInterstitial: InterstitialAd
    /**
     * 0 means AdMob is tried first on the next ad swipe, 1 means Facebook is. It flips on every ad
     * swipe, whether or not an ad was actually shown.
     */
    var turn : Int = 0
    /**
     * Swipes since the last ad swipe. It counts 0 to 4, and the swipe that finds it above 3 resets
     * it.
     */
    var count : Int = 0
    /**
     * Lazy lookups are used because the view exists only after setContentView in onCreate.
     */
    private val cardStackView by lazy { findViewById<CardStackView>(R.id.card_stack_view) }
    private val manager by lazy { CardStackLayoutManager(this, this) }
    /**
     * The first call to createSpots fills the initial deck with one shuffled batch.
     */
    private val adapter by lazy { CardStackAdapter(this, createSpots()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupCardStackView()
        setupButton()
        // Both interstitial requests run here so that the lateinit fields are set before
        // onCardSwiped can read them.
        requestAdmobInterstitial()
        adView = AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView.loadAd()

        mBannerAdView = findViewById(R.id.adView)




        val bannerExtras = Bundle()
        // A non-personalized consent status adds npa=1 to the AdMob extras, which requests
        // non-personalized ads. Any other status sends an empty bundle.
        if (ConsentInformation.getInstance(applicationContext).consentStatus == ConsentStatus.NON_PERSONALIZED) {
            bannerExtras.putString("npa", "1")
        }
        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bannerExtras).build()

        // The non-null assertion relies on R.id.adView existing in activity_main.
        mBannerAdView!!.loadAd(adRequest)
        requestInterstitial()


    }



    override fun onDestroy() {
        // Both banners are destroyed before super.onDestroy so that their resources are released
        // while the activity still exists.
        adView.destroy()
        mBannerAdView?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
        Log.d("CardStackView", "onCardDragging: d = ${direction.name}, r = $ratio")
    }

    /**
     * With turn 0, AdMob is shown if it is loaded; otherwise Facebook is shown if it is ready, and
     * both are requested again. With turn 1, the same happens with the networks reversed. Each
     * shown ad is immediately replaced by a new request, so the next ad swipe has a fresh one
     * loading.
     */
    override fun onCardSwiped(direction: Direction) {

        // Every fifth swipe shows an interstitial, alternating which network is tried first
        if (count > 3){
            count = 0
           if (turn == 0) {
               turn = 1
               if (admobInterstitial.isLoaded) {
                   admobInterstitial.show()
                   requestAdmobInterstitial()
               }else{
                   if (mInterstitialAd.isAdLoaded()){
                       mInterstitialAd.show()
                       requestInterstitial()
                   }else{
                       requestInterstitial()
                   }
                   requestAdmobInterstitial()
               }
           }else{
               turn = 0
               if (mInterstitialAd.isAdLoaded()){
                   mInterstitialAd.show()
                   requestInterstitial()
               }else{
                   if (admobInterstitial.isLoaded) {
                       admobInterstitial.show()
                       requestAdmobInterstitial()
                   }else{
                       requestAdmobInterstitial()
                   }
                   requestInterstitial()
               }
           }
        }else{
            count++
        }

        // The check compares the top index with the deck size minus five. For example, with 26
        // cards it fires when topPosition is 21, and paginate then grows the deck to 52.
        if (manager.topPosition == adapter.itemCount - 5) {
            paginate()
        }
        if (manager.topPosition == adapter.itemCount - 5) {
            paginate()
        }
    }

    override fun onCardRewound() {
        Log.d("CardStackView", "onCardRewound: ${manager.topPosition}")
    }

    override fun onCardCanceled() {
        Log.d("CardStackView", "onCardCanceled: ${manager.topPosition}")
    }

    override fun onCardAppeared(view: View, position: Int) {
        val textView = view.findViewById<TextView>(R.id.item_name)
        Log.d("CardStackView", "onCardAppeared: ($position) ${textView.text}")
    }

    override fun onCardDisappeared(view: View, position: Int) {
        val textView = view.findViewById<TextView>(R.id.item_name)
        Log.d("CardStackView", "onCardDisappeared: ($position) ${textView.text}")
    }

    private fun setupCardStackView() {
        initialize()
    }

    /**
     * Each button sets the manager's animation before calling swipe or rewind, because those calls
     * use whatever setting the manager currently holds. That setting stays in place for later
     * swipes.
     */
    private fun setupButton() {
        findViewById<View>(R.id.message_button).setOnClickListener {
            val intent = Intent(this@MainActivity, ListViewActivity::class.java)
            startActivity(intent)
        }

        // Skip swipes the top card left over 200 ms with acceleration, which onCardSwiped receives
        // as Direction.Left.
        findViewById<View>(R.id.skip_button).setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .build()
            manager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }

        // Rewind brings the previous card back, animated from the bottom over 200 ms and slowing
        // at the end.
        findViewById<View>(R.id.rewind_button).setOnClickListener {
            val setting = RewindAnimationSetting.Builder()
                .setDirection(Direction.Bottom)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .build()
            manager.setRewindAnimationSetting(setting)
            cardStackView.rewind()
        }

        // Like is the same as skip, but it swipes to the right.
        findViewById<View>(R.id.like_button).setOnClickListener {
            val setting = SwipeAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .build()
            manager.setSwipeAnimationSetting(setting)
            cardStackView.swipe()
        }
    }

    /**
     * Three cards are visible at once. Each card behind is offset by 8 and scaled by 0.95, and a
     * swiped card tilts at most 20 degrees. Swipes are limited to left and right, while a dragged
     * card can still move vertically. Cards can be swiped both by the buttons and by hand.
     */
    private fun initialize() {
        manager.setStackFrom(StackFrom.None)
        manager.setVisibleCount(3)
        manager.setTranslationInterval(8.0f)
        manager.setScaleInterval(0.95f)
        manager.setSwipeThreshold(0.2f)
        manager.setMaxDegree(20.0f)
        manager.setDirections(Direction.HORIZONTAL)
        manager.setCanScrollHorizontal(true)
        manager.setCanScrollVertical(true)
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
        cardStackView.layoutManager = manager
        cardStackView.adapter = adapter
        (cardStackView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Appends a new shuffled batch after the current cards, so the cards already seen and their
     * positions stay unchanged.
     */
    private fun paginate() {
        val old = adapter.getSpots()
        val new = old.plus(createSpots())
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        // The adapter must hold the new list before dispatch, because the RecyclerView reads the
        // adapter while it applies the inserts.
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Replaces the whole deck with one new shuffled batch. DiffUtil works out which rows changed
     * using SpotDiffCallback's rules.
     */
    private fun reload() {
        val old = adapter.getSpots()
        val new = createSpots()
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Each insert goes in at topPosition and pushes the earlier inserts back, so all size new
     * cards sit in front of the current top card.
     */
    private fun addFirst(size: Int) {
        val old = adapter.getSpots()
        val new = mutableListOf<Spot>().apply {
            addAll(old)
            for (i in 0 until size) {
                add(manager.topPosition, createSpot())
            }
        }
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    private fun addLast(size: Int) {
        val old = adapter.getSpots()
        val new = mutableListOf<Spot>().apply {
            addAll(old)
            addAll(List(size) { createSpot() })
        }
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Removes size cards starting at the top card. The empty check covers only an empty deck; size
     * must not exceed the number of cards from topPosition to the end, or removeAt throws.
     */
    private fun removeFirst(size: Int) {
        if (adapter.getSpots().isEmpty()) {
            return
        }

        val old = adapter.getSpots()
        val new = mutableListOf<Spot>().apply { addAll(old) }
        for (i in 0 until size) {
            new.removeAt(manager.topPosition)
        }
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Removes size cards from the end. size must not exceed the deck size, or removeAt throws once
     * the list is empty.
     */
    private fun removeLast(size: Int) {
        if (adapter.getSpots().isEmpty()) {
            return
        }
        val old = adapter.getSpots()

        val new = mutableListOf<Spot>().apply { addAll(old) }

        for (i in 0 until size) {
            new.removeAt(new.size - 1)
        }
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Swaps the top card for a newly created spot at the same index and notifies only that one
     * position, with no diff.
     */
    private fun replace() {
        val old = adapter.getSpots()
        val new = mutableListOf<Spot>().apply { addAll(old) }
        new.removeAt(manager.topPosition)
        new.add(manager.topPosition, createSpot())
        adapter.setSpots(new)
        adapter.notifyItemChanged(manager.topPosition)
    }

    /**
     * Exchanges the top card with the last card. For example, with [A,B,C,D] and top 1, removing B
     * gives [A,C,D] and removing D gives [A,C]. Inserting D at 1 gives [A,D,C], and appending B
     * gives [A,D,C,B].
     */
    private fun swap() {
        val old = adapter.getSpots()
        val new = mutableListOf<Spot>().apply { addAll(old) }
        val first = new.removeAt(manager.topPosition)
        val last = new.removeAt(new.size - 1)
        new.add(manager.topPosition, last)
        new.add(first)
        val callback = SpotDiffCallback(old, new)
        val result = DiffUtil.calculateDiff(callback)
        adapter.setSpots(new)
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Builds one fixed spot with the same values as the first entry in createSpots. The
     * single-card edits use it.
     */
    private fun createSpot(): Spot {
        return Spot(
            name = "بشرى",
            age = "، 20 سنة",
            image = R.drawable.image1,
            country = R.drawable.c1,
            description = "صريحة أحب تسوق والموضة و السفر",
            onlineNew = true,  verified = true
        )
    }

    /**
     * Builds 26 fixed spots. Each spot pairs an image and a flag drawable with text, plus an
     * online flag and a verified flag.
     */
    private fun createSpots(): List<Spot> {
        val spots = ArrayList<Spot>()
        spots.add(
            Spot(
                name = "بشرى",
                age = "، 20 سنة",
                image = R.drawable.image1,
                country = R.drawable.c1,
                description = "صريحة أحب تسوق والموضة و السفر",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "انور",
                age = "، 23 سنة",
                image = R.drawable.image2,
                country = R.drawable.egypt,
                description = "لا اقارن نفسي بأي شخص أخر .. ولا اهتم لان اكون افضل من غيري .. اقارن نفسي بنفسي قبل عام .. وأهتم لأكون نفسي بعد عام",
                onlineNew = false,  verified = false
            )
        )

        spots.add(
            Spot(
                name = "حياة",
                age = "، 21 سنة",
                image = R.drawable.image3,
                country = R.drawable.alj,
                description = "حنونة مرحة محبة مثقفة",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "زكية",
                age = "، 25 سنة",
                image = R.drawable.image4,
                country = R.drawable.alj,
                description = "احب الحياه احب كل شي ايجابي",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "زهرة",
                age = "، 19 سنة",
                image = R.drawable.image5,
                country = R.drawable.arab,
                description = "هادئة واقعية منطقية لا احب النكد",
                onlineNew = false,  verified = true
            )
        )
        spots.add(
            Spot(
                name = "ضحى",
                age = "، 21 سنة",
                image = R.drawable.image6,
                country = R.drawable.tuns,
                description = "البساطة رائعة في كل شي",
                onlineNew = true,  verified = true
            )
        )


        spots.add(
            Spot(
                name = "ضياء",
                age = "، 22 سنة",
                image = R.drawable.image7,
                country = R.drawable.egypt,
                description = "طيبة ومرحة اجتماعية بحب ناس",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "يونس",
                age = "، 26 سنة",
                image = R.drawable.image8,
                country = R.drawable.tuns,
                description = "أنا إنسان طموح ؤولد لوقت حنون رمنسي إلا حد لايوصف",
                onlineNew = true,  verified = false
            )
        )


        spots.add(
            Spot(
                name = "فردوس",
                age = "، 23 سنة",
                image = R.drawable.image9,
                country = R.drawable.tuns,
                description = "انا مش هتكلم عن نفسي تمام انا من مواليد الدلو ممكن تعرف معلومات اكتر من النت او تسال وانا هجاوب",
                onlineNew = true,  verified = true
            )
        )


        spots.add(
            Spot(
                name = "كوثر",
                age = "، 26 سنة",
                image = R.drawable.image10,
                country = R.drawable.egypt,
                description = "شخصيه رزينه واسلوب راقي وحنونه طيبه احب المرح والحياة",
                onlineNew = false,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "هاجر",
                age = "، 21 سنة",
                image = R.drawable.image11,
                country = R.drawable.c1,
                description = "فتاة مرحة و طموحة و رياضية أحب السفر و الرحلات السياحية أعشق الطبخ و الحلويات و ديكور البيت و أهتم بغرس جميع انواع الورود أحب رجل حنون و طيب و مخلص و يقدس الحياة الزوجية",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "هدى",
                age = "، 18 سنة",
                image = R.drawable.image12,
                country = R.drawable.alj,
                description = "انا انسانة صادقة واحب فعل الخير",
                onlineNew = true,  verified = true
            )
        )



        spots.add(
            Spot(
                name = "أمين",
                age = "، 24 سنة",
                image = R.drawable.image13,
                country = R.drawable.egypt,
                description = "موظف في الحكومة مستقل في كل شي الدخل الشهري ممتاز",
                onlineNew = true,  verified = false
            )
        )

        spots.add(
            Spot(
                name = "سمية",
                age = "، 20 سنة",
                image = R.drawable.image14,
                country = R.drawable.c1,
                description = "أعشق بقوه الرجل الوحيد في حياتي",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "أميمة",
                age = "، 19 سنة",
                image = R.drawable.image15,
                country = R.drawable.tuns,
                description = "احب المزح والمرح\n" +
                        "احب طلعات وضحك وكل شي جميل\n" +
                        "واكره أحد يتمسخر على أحد حتى لو كان غلطان ",
                onlineNew = true,  verified = true
            )
        )
        spots.add(
            Spot(
                name = "رجاء",
                age = "، 21 سنة",
                image = R.drawable.image16,
                country = R.drawable.tuns,
                description = "حاده نوعا ما\n" +
                        "طباخه ماهره متحمله للمسئوليه \n" +
                        "طموحه غير اعتماديه احب ان اسعي لتحقيق اهدافي \n" +
                        "اتقبل اراء الغير \n",
                onlineNew = false,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "مراد",
                age = "، 28 سنة",
                image = R.drawable.image17,
                country = R.drawable.c1,
                description = "حاب اكوون مع بنت تهتم فيني و تكوون جنبي بكل وقت و كماان اهتم فيهاا",
                onlineNew = true,  verified = false
            )
        )

        spots.add(
            Spot(
                name = "سهام",
                age = "، 18 سنة",
                image = R.drawable.image18,
                country = R.drawable.c1,
                description = "انسانة غيورة كثير ،نشيطة،متفائلة،بحب النظام بالحياة واعشق السفر وبشكل كبير ، واعشق كل شيئ يتميز بالحب والرومانسي",
                onlineNew = true,  verified = true
            )
        )


        spots.add(
            Spot(
                name = "سكينة",
                age = "، 21 سنة",
                image = R.drawable.image19,
                country = R.drawable.c1,
                description = "انسانه عاديه اوي وطيبه اوي وعصيبه اوي وفي نفس\n" +
                        "الوقت بكون مجنونه وبحب الخروج واللمه الحلوه\n" +
                        "واحب الرومنسيه اوي وبحب الموسيقه اوي\n" +
                        "واحب دافي الاسره واللمه معهم اوي\n",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "عثمان",
                age = "، 22 سنة",
                image = R.drawable.image20,
                country = R.drawable.c1,
                description = "انسان محب للحياة منفتح متفهم ضمن الحدود غيور جدا .. املك من الحنيه بمقدار العالم لمن احب..عنيد احيانا بالكلمه",
                onlineNew = false,  verified = false
            )
        )

        spots.add(
            Spot(
                name = "ليلى",
                age = "، 21 سنة",
                image = R.drawable.image21,
                country = R.drawable.c1,
                description = "صادقة ، طيبة ، حنونه ، أمينة ، تراعي مشاعر الآخرين ، أكره الكذب والخيانة وأحب التواضع والاحترام مع الآخرين\n" +
                        "محافظة على ديني ، وعاداتنا \n",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "منى",
                age = "، 18 سنة",
                image = R.drawable.image22,
                country = R.drawable.c1,
                description = "احب الضحك و الوناسه اجتماعية\n" +
                        "محافظة، و متفتحة\n",
                onlineNew = false,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "نهيلة",
                age = "، 25 سنة",
                image = R.drawable.image23,
                country = R.drawable.arab,
                description = "اعشق السفر و راحة البال",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "ندى",
                age = "، 20 سنة",
                image = R.drawable.image24,
                country = R.drawable.tuns,
                description = "لا احب ان اتحدت عن نفسي احب ان يكتشف الاخر من انا",
                onlineNew = true,  verified = true
            )
        )

        spots.add(
            Spot(
                name = "نورالهدى",
                age = "، 22 سنة",
                image = R.drawable.image25,
                country = R.drawable.alj,
                description = "بعد التعارف",
                onlineNew = true,  verified = true
            )
        )
        spots.add(
            Spot(
                name = "مصطفى",
                age = "، 27 سنة",
                image = R.drawable.image26,
                country = R.drawable.alj,
                description = "صبور عصبي بعض الشيئ ابحث عن التي تبحث عنيلو لم يطلب مني ان اكتب هذه الامور لما كتبتها لأن الاعماق تضم ماهو اجمل",
                onlineNew = true,  verified = false
            )
        )



        // Shuffling on every call gives each batch, including those appended by paginate, its own
        // random order.
        Collections.shuffle(spots)
        return spots
    }
    /**
     * Creates a new AdMob interstitial on each call and starts loading it, using the same
     * consent-based npa extra as the banner. The field then refers to the new, not-yet-loaded ad.
     */
    fun requestAdmobInterstitial() {
        val extras = Bundle()

        val consentInformation = ConsentInformation.getInstance(applicationContext)
        if (consentInformation.consentStatus == ConsentStatus.NON_PERSONALIZED) {
            extras.putString("npa", "1")
        }

        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        admobInterstitial = InterstitialAd(this)
        admobInterstitial.adUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"
        admobInterstitial.loadAd(adRequest)

    }
    /**
     * Creates a new Facebook interstitial and starts loading it. onCardSwiped shows it only once
     * isAdLoaded reports true.
     */
    fun requestInterstitial() {
        mInterstitialAd = com.facebook.ads.InterstitialAd(this,
            "YOUR_INTERSTITIAL_PLACEMENT_ID")

        mInterstitialAd.loadAd()

    }


}
