/*
 * Checks WebViewAty, ImageScaleActivity and TempActivity under Robolectric. openPage launches the
 * page as the app does: WebViewAty.start from a TempActivity host, then builds the activity from
 * the intent that host recorded. Robolectric runs no page script, so callFromPage reaches the
 * registered "android" bridge by reflection and calls its method directly. Page URLs come from the
 * base URL of the server TestEnv.serve() starts, and leaving a page is checked through what the
 * bus posts on key 2000.
 */
package com.snail.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.main.events.LiveDataEventBus
import com.snail.main.ImageScaleActivity
import com.snail.test.TempActivity
import com.supervpn.proxy.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testutil.TestEnv
import java.io.File

/**
 * The web page with its JS bridge, the image viewer and the temp screen. Native graphics, as
 * Robolectric's legacy image decoder can't read a picture file.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebViewTest {

    /** Opens the page the way the app does: WebViewAty.start from another screen. */
    private fun openPage(url: String, title: String): WebViewAty {
        // Any set-up activity can host; it records the intent start() fires.
        val host = Robolectric.buildActivity(TempActivity::class.java).setup().get()
        WebViewAty.start(host, url, title, false)
        val intent = TestEnv.nextStarted(host)
        // Checking the target first means a wrong intent fails here instead of building a page
        // from foreign extras.
        assertEquals(WebViewAty::class.java.name, intent.component?.className)
        // Building from that intent gives the page exactly the extras start() put in.
        return Robolectric.buildActivity(WebViewAty::class.java, intent).setup().get()
    }

    /** Robolectric's WebView runs no script: call the bridge page scripts see as window.android. */
    private fun callFromPage(aty: WebViewAty, method: String) {
        // Returns the object added with addJavascriptInterface under the name "android", or null
        // when none was added.
        val bridge = shadowOf(aty.findViewById<WebView>(R.id.tb_web_view)).getJavascriptInterface("android")
        assertNotNull("bridge registered as window.android", bridge)
        // getMethod finds only a public method with no parameters and throws NoSuchMethodException
        // otherwise; setting it accessible lets invoke work even on a non-public class.
        val m = bridge.javaClass.getMethod(method).apply { isAccessible = true }
        // The WebView exposes only methods carrying @JavascriptInterface to scripts, so this
        // matches what the page could call.
        assertNotNull("$method is exposed to scripts", m.getAnnotation(JavascriptInterface::class.java))
        // Runs on the test thread, not on the WebView's script thread.
        m.invoke(bridge)
    }

    @Test
    fun pageLoadsALocalUrlAndClosePageFromScriptClosesIt() {
        val url = TestEnv.serve().baseUrl() + "web/help"
        val aty = openPage(url, "Help")
        val web = aty.findViewById<WebView>(R.id.tb_web_view)
        // lastLoadedUrl records the loadUrl argument; nothing is fetched.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("Help", aty.findViewById<TextView>(R.id.web_title).text.toString())
        assertEquals(View.GONE, aty.findViewById<View>(R.id.web_ad).visibility)
        // The page must still be open, so the finishing check below is caused by the bridge call.
        assertFalse(aty.isFinishing)

        callFromPage(aty, "closePage")
        assertTrue(aty.isFinishing)
    }

    @Test
    fun leavingTheSpeedTestPagePosts2000() {
        val posted = ArrayList<Any?>()
        LiveDataEventBus.observeEvent(null, Observer<Any?> { posted += it }, 2000, false)
        val other = openPage(TestEnv.serve().baseUrl() + "web/help", "Help")
        other.onBackPressed()
        assertTrue(other.isFinishing)
        // Leaving an ordinary page posts nothing on key 2000.
        assertEquals(0, posted.size)

        val speed = openPage(TestEnv.serve().baseUrl() + "web/speedtest", "Speed")
        speed.onBackPressed()
        assertTrue(speed.isFinishing)
        // Only the speed test page posts, and exactly once.
        assertEquals(1, posted.size)
    }

    @Test
    fun imageViewerShowsEachTypeAndTempScreenItsLayout() {
        // Every viewer gets a "type" extra plus whatever the block adds.
        fun viewer(type: Int, build: Intent.() -> Unit): Activity {
            val intent = Intent().putExtra("type", type).apply(build)
            return Robolectric.buildActivity(ImageScaleActivity::class.java, intent).setup().get()
        }
        // A picture file on the device, as a file URI.
        viewer(0) { data = Uri.fromFile(File("src/main/res/mipmap-xxhdpi/super_launcher.png")) }.let {
            // The relative path is resolved against the test's working directory; native graphics
            // lets the decoder read it.
            assertNotNull("type 0 shows the data URI", it.findViewById<ImageView>(R.id.iv_photo).drawable)
        }
        viewer(2) { putExtra("img_id", R.drawable.load_img_faild) }.let {
            assertNotNull("type 2 shows img_id", it.findViewById<ImageView>(R.id.iv_photo).drawable)
            // A tap on the photo closes the viewer.
            it.findViewById<View>(R.id.iv_photo).performClick()
            // The tap on the photo finishes the viewer.
            assertTrue(it.isFinishing)
        }
        viewer(1) { putExtra("url", TestEnv.serve().baseUrl() + "none.png") }.let {
            // Only the view's presence is checked, so a failed or pending load of the URL still
            // passes.
            assertNotNull(it.findViewById<ImageView>(R.id.iv_photo))
        }

        val temp = Robolectric.buildActivity(TempActivity::class.java).setup().get()
        // texts() keeps only visible, non-blank TextViews, so the screen must show exactly one
        // text.
        assertEquals(listOf(temp.getString(R.string.temp_text)), TestEnv.texts(temp))
    }
}
