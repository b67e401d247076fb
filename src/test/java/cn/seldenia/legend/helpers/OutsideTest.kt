/*
 * Checks the SDK's ways out of its own screens. A link can open in an external browser or in
 * WebViewActivity. The policy page URL is built from the configured game host. The LINE app is
 * launched when it is installed, and a local file is opened through a content URI.
 */
package cn.seldenia.legend.helpers

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.Sdk
import cn.seldenia.legend.htool.htool_holder.HiPath
import cn.seldenia.legend.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Pages, apps and files outside the SDK's own screens. */
@RunWith(RobolectricTestRunner::class)
class OutsideTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun browserGetsHttpsElseTheWebPageAndPolicyUsesTheGamesHost() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebHelper.openBrowser(a, "loong.example/news")
        assertEquals(Uri.parse("https://loong.example/news"), shadowOf(a).nextStartedActivity.data)

        // checkActivities(true) makes starting an intent that no installed activity can handle
        // throw, as on a device; with no browser installed, the link then opens in
        // WebViewActivity.
        shadowOf(app).checkActivities(true)
        WebHelper.openBrowser(a, "http://localhost:18089/ev")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("Loong SDK", web.findViewById<TextView>(R.id.mTitle).text.toString())
        assertEquals("http://localhost:18089/ev", shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)

        // The policy URL combines the game host with game and language query parameters; their
        // order is not checked.
        val policy = HiPath.policyIdeal(HiPath.language("en"))
        assertEquals("http://localhost:18089/policy.html", policy.substringBefore('?'))
        assertEquals(setOf("game=1001", "language=en"), policy.substringAfter('?').split('&').toSet())
    }

    @Test
    fun lineOpensWhenInstalledElseAToastAndFilesOpenThroughTheProvider() {
        Sdk.init()
        val line = "jp.naver.line.android"
        // While LINE is not installed, the jump only shows a toast.
        JumpToThirdApp.onJumpToLineAdd("loong")
        assertEquals(app.getString(R.string.loong_no_line_app), ShadowToast.getTextOfLatestToast())
        val main = ComponentName(line, "$line.Main")
        // Registering a launcher activity for the LINE package makes it count as installed, and
        // the same jump then starts that activity.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        JumpToThirdApp.onJumpToLineAdd("loong")
        assertEquals(main, shadowOf(app).nextStartedActivity.component)

        val file = File(app.filesDir, "guide.pdf").apply { writeText("%PDF-1.4") }
        // openFile starts an intent with type application/pdf whose content URI the app's resolver
        // can read back.
        GFileUtils.openFile(file)
        val open = shadowOf(app).nextStartedActivity
        assertEquals("application/pdf", open.type)
        assertEquals("%PDF-1.4", app.contentResolver.openInputStream(open.data!!)!!.reader().readText())
    }
}
