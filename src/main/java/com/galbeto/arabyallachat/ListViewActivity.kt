/*
 * Builds a fixed set of Spot profile entries, shuffles them into a random order and shows them as
 * a vertical scrolling list. onCreate first inflates the layout and attaches a ListViewAdapter to
 * the RecyclerView, passing it the still-empty spots list. It then fills and shuffles that list
 * and asks the adapter for one full refresh at the end. Because the list is filled only after the
 * adapter exists, that final refresh is what makes the entries appear.
 */
package com.galbeto.arabyallachat

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import java.util.Collections

class ListViewActivity : AppCompatActivity() {
    /**
     * Starts empty and is only filled inside onCreate. Being a val, the list object is never
     * replaced, only its contents change, so the adapter keeps seeing this same instance for as
     * long as it holds the reference it was given.
     */
    val spots = ArrayList<Spot>()
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ListViewAdapter
    lateinit var recyclerView:RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_view)
        // Must come after setContentView, because the view with this id only exists once the
        // layout has been inflated into the activity.
        recyclerView = findViewById(R.id.recycler)

        // At this point spots holds no entries, so the adapter starts with zero items; the
        // activity is passed as its context.
        adapter = ListViewAdapter(spots,this)
        // Lets the RecyclerView skip measuring itself again when item contents change. This is
        // valid only while the layout gives the recycler a size that does not depend on its items.
        recyclerView.setHasFixedSize(true)
        // The default LinearLayoutManager stacks items vertically, one per row.
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Attaching the adapter before any data exists is fine here, because the
        // notifyDataSetChanged call after the shuffle reports every entry at once.
        recyclerView.adapter = adapter
        // Each age string already starts with an Arabic comma and a space, so it is stored as
        // ready-made display text rather than as a number. Entries with the flags onlineNew and
        // verified set to true or false are mixed through the list.
        spots.add(Spot(name = "بشرى", age = "، 20 سنة",
                image = R.drawable.image1, country = R.drawable.c1,
                description = "صريحة أحب تسوق والموضة و السفر", onlineNew = true, verified = true))
        // This entry has both onlineNew and verified set to false, so the adapter receives both
        // combinations of flags as well as the mixed ones.
        spots.add(Spot(name = "انور", age = "، 23 سنة",
                image = R.drawable.image2, country = R.drawable.egypt,
                description = "لا اقارن نفسي بأي شخص أخر .. ولا اهتم لان اكون افضل من غيري .. اقارن نفسي بنفسي قبل عام .. وأهتم لأكون نفسي بعد عام",
                onlineNew = false, verified = false))
        spots.add(Spot(name = "حياة", age = "، 21 سنة",
                image = R.drawable.image3, country = R.drawable.alj,
                description = "حنونة مرحة محبة مثقفة", onlineNew = true, verified = true))
        spots.add(Spot(name = "زكية", age = "، 25 سنة",
                image = R.drawable.image4, country = R.drawable.alj,
                description = "احب الحياه احب كل شي ايجابي", onlineNew = true, verified = true))
        spots.add(Spot(name = "زهرة", age = "، 19 سنة",
                image = R.drawable.image5, country = R.drawable.arab,
                description = "هادئة واقعية منطقية لا احب النكد", onlineNew = false, verified = true))
        spots.add(Spot(name = "ضحى", age = "، 21 سنة",
                image = R.drawable.image6, country = R.drawable.tuns,
                description = "البساطة رائعة في كل شي", onlineNew = true, verified = true))
        spots.add(Spot(name = "ضياء", age = "، 22 سنة",
                image = R.drawable.image7, country = R.drawable.egypt,
                description = "طيبة ومرحة اجتماعية بحب ناس", onlineNew = true, verified = true))
        spots.add(Spot(name = "يونس", age = "، 26 سنة",
                image = R.drawable.image8, country = R.drawable.tuns,
                description = "أنا إنسان طموح ؤولد لوقت حنون رمنسي إلا حد لايوصف", onlineNew = true, verified = false))
        spots.add(Spot(name = "فردوس", age = "، 23 سنة",
                image = R.drawable.image9, country = R.drawable.tuns,
                description = "انا مش هتكلم عن نفسي تمام انا من مواليد الدلو ممكن تعرف معلومات اكتر من النت او تسال وانا هجاوب",
                onlineNew = true, verified = true))
        spots.add(Spot(name = "كوثر", age = "، 26 سنة",
                image = R.drawable.image10, country = R.drawable.egypt,
                description = "شخصيه رزينه واسلوب راقي وحنونه طيبه احب المرح والحياة", onlineNew = false, verified = true))
        spots.add(Spot(name = "هاجر", age = "، 21 سنة",
                image = R.drawable.image11, country = R.drawable.c1,
                description = "فتاة مرحة و طموحة و رياضية أحب السفر و الرحلات السياحية أعشق الطبخ و الحلويات و ديكور البيت و أهتم بغرس جميع انواع الورود أحب رجل حنون و طيب و مخلص و يقدس الحياة الزوجية",
                onlineNew = true, verified = true))
        spots.add(Spot(name = "هدى", age = "، 18 سنة",
                image = R.drawable.image12, country = R.drawable.alj,
                description = "انا انسانة صادقة واحب فعل الخير", onlineNew = true, verified = true))
        spots.add(Spot(name = "أمين", age = "، 24 سنة",
                image = R.drawable.image13, country = R.drawable.egypt,
                description = "موظف في الحكومة مستقل في كل شي الدخل الشهري ممتاز", onlineNew = true, verified = false))
        spots.add(Spot(name = "سمية", age = "، 20 سنة",
                image = R.drawable.image14, country = R.drawable.c1,
                description = "أعشق بقوه الرجل الوحيد في حياتي", onlineNew = true, verified = true))
        spots.add(Spot(name = "أميمة", age = "، 19 سنة",
                image = R.drawable.image15, country = R.drawable.tuns,
                description = "احب المزح والمرح\n" +
                        "احب طلعات وضحك وكل شي جميل\n" +
                        "واكره أحد يتمسخر على أحد حتى لو كان غلطان ", onlineNew = true, verified = true))
        // The description is joined from several strings that contain embedded newlines, so it
        // shows as multi-line text, and the trailing newline adds an empty final line.
        spots.add(Spot(name = "رجاء", age = "، 21 سنة",
                image = R.drawable.image16, country = R.drawable.tuns,
                description = "حاده نوعا ما\n" +
                        "طباخه ماهره متحمله للمسئوليه \n" +
                        "طموحه غير اعتماديه احب ان اسعي لتحقيق اهدافي \n" +
                        "اتقبل اراء الغير \n", onlineNew = false, verified = true))
        spots.add(Spot(name = "مراد", age = "، 28 سنة",
                image = R.drawable.image17, country = R.drawable.c1,
                description = "حاب اكوون مع بنت تهتم فيني و تكوون جنبي بكل وقت و كماان اهتم فيهاا", onlineNew = true, verified = false))
        spots.add(Spot(name = "سهام", age = "، 18 سنة",
                image = R.drawable.image18, country = R.drawable.c1,
                description = "انسانة غيورة كثير ،نشيطة،متفائلة،بحب النظام بالحياة واعشق السفر وبشكل كبير ، واعشق كل شيئ يتميز بالحب والرومانسي",
                onlineNew = true, verified = true))
        spots.add(Spot(name = "سكينة", age = "، 21 سنة",
                image = R.drawable.image19, country = R.drawable.c1,
                description = "انسانه عاديه اوي وطيبه اوي وعصيبه اوي وفي نفس\n" +
                        "الوقت بكون مجنونه وبحب الخروج واللمه الحلوه\n" +
                        "واحب الرومنسيه اوي وبحب الموسيقه اوي\n" +
                        "واحب دافي الاسره واللمه معهم اوي\n", onlineNew = true, verified = true))
        spots.add(Spot(name = "عثمان", age = "، 22 سنة",
                image = R.drawable.image20, country = R.drawable.c1,
                description = "انسان محب للحياة منفتح متفهم ضمن الحدود غيور جدا .. املك من الحنيه بمقدار العالم لمن احب..عنيد احيانا بالكلمه",
                onlineNew = false, verified = false))
        spots.add(Spot(name = "ليلى", age = "، 21 سنة",
                image = R.drawable.image21, country = R.drawable.c1,
                description = "صادقة ، طيبة ، حنونه ، أمينة ، تراعي مشاعر الآخرين ، أكره الكذب والخيانة وأحب التواضع والاحترام مع الآخرين\n" +
                        "محافظة على ديني ، وعاداتنا \n", onlineNew = true, verified = true))
        spots.add(Spot(name = "منى", age = "، 18 سنة",
                image = R.drawable.image22, country = R.drawable.c1,
                description = "احب الضحك و الوناسه اجتماعية\n" +
                        "محافظة، و متفتحة\n", onlineNew = false, verified = true))
        spots.add(Spot(name = "نهيلة", age = "، 25 سنة",
                image = R.drawable.image23, country = R.drawable.arab,
                description = "اعشق السفر و راحة البال", onlineNew = true, verified = true))
        spots.add(Spot(name = "ندى", age = "، 20 سنة",
                image = R.drawable.image24, country = R.drawable.tuns,
                description = "لا احب ان اتحدت عن نفسي احب ان يكتشف الاخر من انا", onlineNew = true, verified = true))
        spots.add(Spot(name = "نورالهدى", age = "، 22 سنة",
                image = R.drawable.image25, country = R.drawable.alj,
                description = "بعد التعارف", onlineNew = true, verified = true))
        // This is the last of the 26 entries. Since the list is shuffled next, its position here
        // has no bearing on where it appears on screen.
        spots.add(Spot(name = "مصطفى", age = "، 27 سنة",
                image = R.drawable.image26, country = R.drawable.alj,
                description = "صبور عصبي بعض الشيئ ابحث عن التي تبحث عني" +
                        "لو لم يطلب مني ان اكتب هذه الامور لما كتبتها " +
                        "لأن الاعماق تضم ماهو اجمل", onlineNew = true, verified = false))

        // Shuffles the list in place using a default random source. Nothing is saved in
        // savedInstanceState, so recreating the activity builds the list again and shuffles it
        // again. A rotation or another configuration change can therefore show a different order
        // of the same 26 entries.
        Collections.shuffle(spots)
        // The entries were added without any per-item insert notifications, so the adapter must be
        // told once that the whole data set changed. Any entries added to spots after this point
        // would need their own notify call before they appear.
        adapter.notifyDataSetChanged()
    }
}
