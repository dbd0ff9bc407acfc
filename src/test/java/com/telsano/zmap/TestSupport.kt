package com.telsano.zmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A local proxy: answers by the call's last path segment ("stations", "search", "route"). */
class FakeProxy {
    val server = MockWebServer()
    val answers = mutableMapOf<String, MockResponse>()

    fun start(): FakeProxy {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                answers[request.requestUrl!!.pathSegments.last()] ?: MockResponse().setResponseCode(404)
        }
        server.start()
        System.setProperty("zmap.proxy.url", server.url("/api/zmap").toString())
        return this
    }

    fun answer(call: String, body: String, code: Int = 200) {
        answers[call] = MockResponse().setResponseCode(code).setBody(body)
    }
}

/** Runs the main looper until [done] holds, while the proxy calls finish on their own threads. */
fun waitFor(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** The text of the toast on show. */
fun toastText(app: MainActivity) = app.binding.toastContainer.findViewById<TextView>(R.id.toast_text).text.toString()

fun stationJson(id: Long, lat: Double, lon: Double, fields: String = "") =
    """{"id":$id,"lat":$lat,"lon":$lon${if (fields.isEmpty()) "" else ",$fields"}}"""

fun stations(vararg s: String) = """{"stations":[${s.joinToString(",")}]}"""

fun MapView.markers() = overlays.filterIsInstance<Marker>()

/** Taps the marker as the map does: draws the map, then a confirmed single tap at its spot. */
fun MapView.tap(m: Marker) {
    draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
    val p = projection.toPixels(m.position, null)
    overlayManager.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0), this)
}
