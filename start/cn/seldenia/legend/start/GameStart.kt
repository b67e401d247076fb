/*
 * Runs the whole sign-in flow against StandInGameServer under GameApp. It starts the game
 * activity, waits for its config requests, signs in through AuthActivity, then opens the service
 * and user centres, the float ball, a role event and sign-out, printing each result with step.
 * Every activity the game starts is taken from the game's shadow with open and built by
 * Robolectric. waitFor keeps the main looper running so that network answers posted back to it
 * arrive. The server is stopped in finally, even when a wait fails.
 */
package cn.seldenia.legend.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.R
import cn.seldenia.legend.check_in.AuthActivity
import cn.seldenia.legend.htool.htool_holder.ConfigHolder
import cn.seldenia.legend.ritual_pack.PresentPackActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.StandInGameServer

/** The start: the game runs against the stand-in game server, and a player signs in and opens the centres. */
@RunWith(RobolectricTestRunner::class)
@Config(application = GameApp::class)
class GameStart {
    private fun waitFor(what: String, cond: () -> Boolean) {
        // Gives up after ten seconds. Each loop idles the main looper so posted answers run, then
        // sleeps briefly so OkHttp's threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "no answer: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun <T : Activity> open(game: Activity, cls: Class<T>): T {
        // Must be called right after the game call that starts the activity, since it takes the
        // next started Intent.
        val intent: Intent = shadowOf(game).nextStartedActivity
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts of the views with these ids in each row the list shows. */
    private fun rows(page: Activity, vararg ids: Int): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Measures and lays out the list at 1080 by 1920 so the RecyclerView creates row views;
        // without this, childCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            ids.map { row.findViewById<TextView>(it)?.text ?: return@mapNotNull null }.joinToString(" | ")
        }
    }

    @Test
    fun start() {
        // The server listens at ConfigHolder's base url, so requests built with urlWrapper reach
        // it.
        StandInGameServer.start(ConfigHolder.getInstance().urlWrapper(""))
        try {
            val config = ConfigHolder.getInstance()
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            // Waits for both stored values, because onCreate's two requests answer on their own.
            waitFor("/api") { config.gameApiUrl != null && config.gameBackground != null }
            step("1 getGameApi -> stored /api", config.gameApiUrl)
            step("2 refreshToken -> stored /config", config.gameBackground)

            game.login()
            val auth = open(game, AuthActivity::class.java)
            auth.findViewById<EditText>(R.id.et_account).setText("player01")
            auth.findViewById<EditText>(R.id.et_password).setText("secret")
            auth.findViewById<View>(R.id.btn_login).performClick()
            waitFor("login") { game.loginPayload != null }

            game.serviceCentre()
            val service = open(game, PresentPackActivity::class.java)
            waitFor("service list") { rows(service, R.id.mTitle).isNotEmpty() }
            rows(service, R.id.mTitle, R.id.mTitleEx).forEach { step("4 service centre row", it) }

            game.userCentre()
            val user = open(game, PresentPackActivity::class.java)
            waitFor("messages") { rows(user, R.id.mTitle).isNotEmpty() }
            rows(user, R.id.mTitle, R.id.mDate, R.id.mDes).forEach { step("5 user centre message", it) }

            game.floatBall()
            val opened = shadowOf(game).nextStartedActivity
            // Prints the started activity's class and its "service" extra, which is false when the
            // extra is absent.
            step("6 floatClick(server) opened", "${opened.component?.shortClassName} service=${opened.getBooleanExtra("service", false)}")

            // Clears the log so that only the role event's entries are printed, leaving out those
            // that contain "List".
            ShadowLog.clear()
            game.roleCreated()
            ShadowLog.getLogsForTag("AnalyticsEventUtil").filter { "List" !in it.msg }.forEach { step("7 role event", it.msg) }

            game.signOut()
        } finally {
            StandInGameServer.stop()
        }
    }
}
