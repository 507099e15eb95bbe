/*
 * Seeds bookings from a system property through the app's repository, then starts MainActivity and
 * waits for its list. It then prints every visible text and saves a picture of the window. Each
 * booking is stored with service 1 ticked and its price in hundredths.
 */
package com.torvenex.manicurecalendar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booking.Booking
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.sql.Date
import java.text.SimpleDateFormat

/**
 * The app's start under Robolectric (README: "Start the app"). Bookings given as
 * -Dstart.bookings="2026-12-20 10:00,Ana,25.00;..." are saved through the app's repository first;
 * then the launcher activity starts, the texts on screen are printed and a screenshot is written to
 * target/start.png. The local Drive stand-in is started and the app pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {

    @Test
    fun start() {
        val drive = stubs.drive.LocalDriveServer.start()
        val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
        System.setProperty("drive.root_url", drive.rootUrl())
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // With the property unset, orEmpty gives no bookings; blank pieces, such as the one after
        // a trailing ;, are dropped.
        val bookings = System.getProperty("start.bookings").orEmpty().split(";").filter { it.isNotBlank() }
        bookings.forEach {
            // An entry needs at least three comma-separated parts: fewer throw
            // IndexOutOfBoundsException, and extra ones are ignored.
            val (date, client, price) = it.split(",").map(String::trim)
            runBlocking {
                app.repository.insert(Booking().apply {
                    this.date = Date(format.parse(date)!!.time)
                    this.client = client
                    isOption1 = true
                    // Price to hundredths: "25.00" becomes "2500"; rounding keeps a product such
                    // as 0.29 × 100 = 28.999999999999996 from becoming 28.
                    price1 = Math.round(price.toDouble() * 100).toString()
                })
            }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val end = System.currentTimeMillis() + 5000
        // The do-while idles at least once even with no bookings; it stops when the list has as
        // many rows as there are bookings or after 5 s, with no assertion either way.
        do { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        while (list.adapter!!.itemCount < bookings.size && System.currentTimeMillis() < end)
        val root = activity.window.decorView
        texts(root).forEach(::println)
        // The class's qualifiers give a 411 × 891 dp screen at 3 pixels per dp, 1233 × 2673
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing yields real pixels because the class runs in native graphics mode.
        root.draw(Canvas(bitmap))
        // The screenshotDir property replaces the default target folder, which must already exist,
        // since FileOutputStream does not create it.
        val file = File(System.getProperty("screenshotDir", "target"), "start.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        drive.stop()
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE hides its whole subtree, and blank
     * texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
