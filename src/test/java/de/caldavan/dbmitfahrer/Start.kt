/*
 * Follows the app from its launch intent through the chain of activities that each screen starts,
 * one screen per loop pass. The loop stops when a screen starts nothing. For each screen that
 * stays open, it prints the visible texts that texts collects and saves a picture that save
 * renders at 1080 × 1920.
 */
package de.caldavan.dbmitfahrer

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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (no test): starts the backend stand-in, launches the launcher
 * activity that the manifest declares, follows each screen it opens as a phone would, and prints
 * every screen's visible text and saves its screenshot under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        Session.reset()
        println("Backend stand-in: " + Session.server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Null if the manifest declares no launcher activity; the loop then never runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val dir = File("target/start").apply { mkdirs() }
        var step = 1
        while (intent != null) {
            // Uses the explicit component, or else the first activity that resolves the implicit
            // intent.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component?.className
                    ?: app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name) as Class<Activity>
            // As on a phone, an activity that finishes in onCreate is not started or resumed.
            val controller = Robolectric.buildActivity(type, intent).create()
            val activity = controller.get()
            if (!activity.isFinishing) controller.start().postCreate(null).resume().visible()
            // Runs the work the screen has posted so far before its views are read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            println("\n== Screen $step: ${type.simpleName}" + if (activity.isFinishing) " (closes itself)" else "")
            if (!activity.isFinishing) {
                texts(root).forEach { println("  $it") }
                val file = File(dir, "$step-${type.simpleName}.png")
                save(root, file)
                println("  screenshot: ${file.path}")
            }
            // Takes only the next intent the screen started; any later ones are ignored.
            intent = shadowOf(activity).nextStartedActivity
            step++
        }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not visible hides all of its children, and blank texts are skipped.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun save(root: View, file: File) {
        // The decor view is not in a real window, so it is measured and laid out at a fixed size
        // before it is drawn. NATIVE graphics mode makes the drawing produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
