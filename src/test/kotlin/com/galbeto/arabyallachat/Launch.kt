/*
 * Starts the launcher activity under Robolectric, prints the text of every shown TextView in its
 * window and in any showing dialog, and saves both drawn into one PNG. launcher() finds the one
 * activity answering the MAIN/LAUNCHER intent in the app's own package, so tests start whatever
 * the manifest names. launch() runs that activity to resumed, and AppTest starts from these too.
 */
package com.galbeto.arabyallachat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as its host does, under Robolectric: `mvn -B -ntp test -Dtest=Launch`. Prints
 * the texts on the first screen and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val screen = launch().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        print(screen)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            // A dialog has its own window, so it is drawn centered by shifting the canvas by half
            // the size difference: a 1080x1920 screen and a 900x600 dialog give (90, 660).
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
            print(it)
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }

    private fun print(view: View) {
        // Skips hidden branches whole, as isShown is false under any hidden ancestor.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}

/** The activity that the manifest's launcher intent names, created as the launcher starts it. */
@Suppress("UNCHECKED_CAST")
fun launcher(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    // single() throws unless exactly one activity matches.
    val activity = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
    intent.setClassName(activity.packageName, activity.name)
    return Robolectric.buildActivity(Class.forName(activity.name) as Class<Activity>, intent)
}

/** The launcher activity, run to resumed. */
fun launch(): Activity = launcher().setup().get()
