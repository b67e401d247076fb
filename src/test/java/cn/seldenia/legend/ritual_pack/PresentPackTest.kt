/*
 * Drives the service and user centres end to end under Robolectric. Each test opens a
 * PresentPackActivity through AuthProxy, with a MockWebServer whose answers are queued per path.
 * It then reads rows and views from the top SimpleListFragment and checks the lists, popups,
 * clipboard, toasts and requests sent. open must run first in every test, because it sets the
 * server field that stop shuts down afterwards. For the issue form, issue opens it, pick fills a
 * slot through a simulated picker result, shown reads which slots hold an image, and send and sent
 * submit the form and read back its requests.
 */
package cn.seldenia.legend.ritual_pack

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.R
import cn.seldenia.legend.Sdk
import cn.seldenia.legend.auxiliary.view_poss.ChargeFragmentFooterViewPanel
import cn.seldenia.legend.auxiliary.view_poss.MyIssueSendViewPanel
import cn.seldenia.legend.check_in.proxy.AuthProxy
import cn.seldenia.legend.htool.htool_model.AuthInfo
import cn.seldenia.legend.htool.htool_model.AuthUser
import cn.seldenia.legend.htool.ui_supers.fragment.SimpleListFragment
import cn.seldenia.legend.htool.views.abs_view_panel.ViewPanelView
import cn.seldenia.legend.ritual_pack.sub_page.profile.sys_msg.SysMsgFragment
import cn.seldenia.legend.ritual_pack.sub_page.service.ServiceCopyPop
import cn.seldenia.legend.ritual_pack.sub_page.service.ServiceFragmentHeader
import cn.seldenia.legend.ritual_pack.sub_page.service.ServiceV2Fragment
import cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.issue.IssueFragment
import cn.seldenia.legend.web.WebViewActivity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PresentPackTest {
    /**
     * Set only by open, so a test that never calls open makes stop throw.
     */
    private lateinit var server: MockWebServer

    @After
    fun stop() = server.shutdown()

    /** Opens a centre as the game does, logged in, with the server answering each path's bodies in turn. */
    private fun open(vararg answers: Pair<String, String>, enter: AuthProxy.(Activity) -> Unit): PresentPackActivity {
        Sdk.init()
        AuthInfo.saveLogInUser(AuthUser())
        // Answers are used up in order per path: the overridden get removes the first pair with a
        // matching key. For example, two "/imagesUpload" entries answer the first and second
        // upload in turn, and a path with nothing left gets null.
        val left = answers.toMutableList()
        server = Sdk.server(object : HashMap<String, String>() {
            // get changes the shared list, so concurrent lookups are made to run one at a time.
            @Synchronized
            override fun get(key: String) = left.firstOrNull { it.first == key }?.also { left.remove(it) }?.second
        })
        // A plain Activity hosts the entry call, and the centre is started from it. The centre's
        // Intent is taken from that host's started activities and built into a real
        // PresentPackActivity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthProxy.getInstance().enter(host)
        return Robolectric.buildActivity(PresentPackActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * The last fragment added is the page on screen, so after start() or a back press this is the
     * newest page.
     */
    private fun PresentPackActivity.top() = supportFragmentManager.fragments.last()

    private fun PresentPackActivity.page() = top() as SimpleListFragment<*>

    /** The text (or else the visibility) of a view in each row, below the list's headers. */
    private fun SimpleListFragment<*>.rows(id: Int) = mAdapter!!.data.indices.map {
        // Adapter positions count the header views first, so data index it sits at it +
        // headerLayoutCount; with one header, the first row is position 1.
        val view = mAdapter!!.getViewByPosition(it + mAdapter!!.headerLayoutCount, id)!!
        if (view is TextView) view.text.toString() else view.visibility
    }

    /**
     * Uses the same header offset as rows, so tap(0) clicks the first data row, not the header.
     */
    private fun SimpleListFragment<*>.tap(i: Int) = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        .findViewHolderForAdapterPosition(i + mAdapter!!.headerLayoutCount)!!.itemView.performClick()

    @Test
    fun serviceCentreListsItemsAndOpensEach() {
        val banner = """{"id":1,"type":"webview","url":"http://localhost:18089/ev","images":"http://localhost:18089/b.png","packageName":""}"""
        // isMessage "1" marks an item as unread; the read icon checks below depend on it.
        val item = """{"id":"%s","images":"","name":"%s","description":"%s","isMessage":"%s"}"""
        val list = listOf(item.format("2", "New issue", "Tell us", "1"), item.format("3", "LINE", "@loong", "0"),
            item.format("4", "Mail", "help@loong.cn", "0"))
        val a = open("/serviceMainList" to Sdk.ok("""{"banner":"","bannerList":[$banner],"list":$list}""")) { enterServiceCenter(it) }
        val page = a.page()
        Sdk.await("the list") { page.mAdapter!!.data.size == 3 }
        assertEquals(listOf("New issue", "LINE", "Mail"), page.rows(R.id.mTitle))
        assertEquals(listOf("Tell us", "@loong", "help@loong.cn"), page.rows(R.id.mTitleEx))
        // Only the first item has isMessage "1", so only its unread icon is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), page.rows(R.id.mReadIcon))

        val header = page.mAdapter!!.headerLayout!!.getChildAt(0) as ServiceFragmentHeader
        // The header's first child is the banner. Clicking it should start WebViewActivity with
        // the banner's url.
        header.getChildAt(0).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // Only the prefix is compared, because query parameters follow the "?".
        assertTrue(web.getStringExtra("url")!!.startsWith("http://localhost:18089/ev?"))

        val clip = a.getSystemService(ClipboardManager::class.java)
        // Tapping the Mail row copies its description at once and shows the copy toast. Tapping
        // LINE instead opens a ServiceCopyPop on the decor view, and the clipboard then holds
        // "@loong".
        page.tap(2)
        assertEquals("help@loong.cn", clip.primaryClip!!.getItemAt(0).text)
        assertEquals(a.getString(R.string.loong_july_copy), ShadowToast.getTextOfLatestToast())
        page.tap(1)
        val pop = (a.window.decorView as ViewGroup).children.filterIsInstance<ServiceCopyPop>().single()
        assertEquals("LINE", pop.findViewById<TextView>(R.id.mTitle).text.toString())
        assertEquals("@loong", pop.findViewById<TextView>(R.id.mContent).text.toString())
        assertEquals("@loong", clip.primaryClip!!.getItemAt(0).text)

        // The first row opens the issue page. Coming back from it must hide that row's unread
        // mark, which sits at adapter position 1 behind the single header.
        page.tap(0)
        Sdk.await("the issue page") { a.top() is IssueFragment }
        val issue = a.top() as IssueFragment
        assertEquals("New issue", issue.requireView().findViewById<TextView>(R.id.mTitle).text.toString())
        a.onBackPressedDispatcher.onBackPressed()
        Sdk.await("the unread mark cleared") { page.mAdapter!!.getViewByPosition(1, R.id.mReadIcon)?.visibility == View.GONE }
    }

    @Test
    fun serviceFailureShowsTheServersMessage() {
        val page = open("/serviceMainList" to Sdk.fail(500, "Service closed")) { enterServiceCenter(it) }.page()
        // A 500 answer puts the server's message into the list's empty view.
        Sdk.await("the failure text") { page.emptyView?.findViewById<TextView>(R.id.mTipTv)?.text == "Service closed" }
    }

    @Test
    fun userCentrePagesMessagesUntilAnEmptyPageAndBackCloses() {
        // %1${'$'}s reuses the first argument, and ${'$'} escapes the dollar sign inside the raw
        // string; msg.format(1) gives title T1, date D1 and content C1.
        val msg = """{"title":"T%s","avatarImages":"","date":"D%1${'$'}s","content":"C%1${'$'}s"}"""
        val path = "/systemMessageList"
        // Three answers for one path: two rows, then one row, then Sdk.ok(null), after which
        // loading more must end with status End.
        val a = open(path to Sdk.ok("""{"list":[${msg.format(1)},${msg.format(2)}]}"""),
            path to Sdk.ok("""{"list":[${msg.format(3)}]}"""), path to Sdk.ok(null)) { enterUserCenter(it) }
        val page = a.page()
        assertTrue(page is SysMsgFragment)
        Sdk.await("paging ended") { page.mAdapter!!.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(listOf("T1", "T2", "T3"), page.rows(R.id.mTitle))
        assertEquals(listOf("D1", "D2", "D3"), page.rows(R.id.mDate))
        assertEquals(listOf("C1", "C2", "C3"), page.rows(R.id.mDes))
        // takeRequest returns requests in arrival order, so the page parameters must read 1, 2, 3.
        assertEquals(listOf("1", "2", "3"), List(3) { Sdk.params(server.takeRequest())["page"] })
        assertEquals(3, server.requestCount)

        // The fixed header's back button finishes the whole activity, not just the page.
        page.headerFixed!!.findViewById<View>(R.id.mNavBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun emptyFirstPageShowsNoMessages() {
        val page = open("/systemMessageList" to Sdk.ok("""{"list":[]}""")) { enterUserCenter(it) }.page()
        Sdk.await("the empty view") {
            page.emptyView?.findViewById<TextView>(R.id.mTipTv)?.text == page.getString(R.string.loong_july_no_msg)
        }
    }

    /** The issue form over the service list, as its item "2" opens it. */
    private fun PresentPackActivity.issue(): View {
        // Starts the form directly on the list page, as its item "2" would, and waits until it is
        // resumed.
        val issue = IssueFragment.newInstance("Help")
        page().start(issue)
        Sdk.await("the form") { issue.isResumed }
        return issue.requireView()
    }

    private fun slots(form: View) = (0..2).map {
        form.findViewById<RecyclerView>(R.id.mImageLs).findViewHolderForAdapterPosition(it)!!.itemView
    }

    /** Taps slot i of an image row, then the system picker answers with a file of that name. */
    private fun PresentPackActivity.pick(form: View, i: Int, name: String) {
        // Waits until slot 2 is bound before clicking. It waits again after the picker result,
        // because the image list rebinds.
        Sdk.await("the slots") { form.findViewById<RecyclerView>(R.id.mImageLs).findViewHolderForAdapterPosition(2) != null }
        slots(form)[i].findViewById<View>(R.id.my_send_issue_pic).performClick()
        val asked = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, asked.action)
        // The file's content is its own name, so picking "a.png" twice gives the same file and the
        // same content.
        val file = File(cacheDir, name).apply { writeText(name) }
        shadowOf(this).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Sdk.await("the slot") { form.findViewById<RecyclerView>(R.id.mImageLs).findViewHolderForAdapterPosition(2) != null }
    }

    private fun shown(form: View) = slots(form).map { it.findViewById<View>(R.id.mPic).visibility == View.VISIBLE }

    private fun send(form: View, text: String) {
        form.findViewById<EditText>(R.id.mIssueText).setText(text)
        form.findViewById<View>(R.id.mSend).performClick()
    }

    /** The requests after the service list's own, by path, with the parameters of the last. */
    private fun sent(): Pair<List<String>, Map<String, String>> {
        // Drains every request counted so far and drops the first one, the service list's own
        // request.
        val all = List(server.requestCount) { server.takeRequest() }.drop(1)
        return all.map { it.path!! } to Sdk.params(all.last())
    }

    @Test
    fun newIssueUploadsThePickedImageThenSendsTheText() {
        val a = open("/imagesUpload" to Sdk.ok("\"http://localhost:18089/u/1.png\""), "/serviceWorkOrderAdd" to Sdk.ok(null)) {
            enterServiceCenter(it)
        }
        val form = a.issue()
        // Blank text is refused with a toast and nothing is sent.
        send(form, " ")
        assertEquals(a.getString(R.string.loong_centre_issue_empty), ShadowToast.getTextOfLatestToast())
        a.pick(form, 1, "a.png")
        // The pick went to slot 1, but the image shows in slot 0, because picked images fill from
        // the first slot.
        assertEquals(listOf(true, false, false), shown(form))

        send(form, "It broke")
        Sdk.await("back on the list") { a.top() is ServiceV2Fragment }
        assertEquals(a.getString(R.string.loong_centre_issue_sent), ShadowToast.getTextOfLatestToast())
        val (paths, params) = sent()
        assertEquals(listOf("/imagesUpload", "/serviceWorkOrderAdd"), paths)
        // The text goes out as content, and the url from the upload answer goes out as images.
        assertEquals("It broke" to "http://localhost:18089/u/1.png", params["content"] to params["images"])
    }

    @Test
    fun sameImageRefusedAndAFailedUploadSendsNoImages() {
        val up = "/imagesUpload"
        // The first upload fails and the second answers "u2", yet the test expects images to be ""
        // once any upload has failed.
        val a = open(up to Sdk.fail(500, "bad file"), up to Sdk.ok("\"u2\""), "/serviceWorkOrderAdd" to Sdk.ok(null)) {
            enterServiceCenter(it)
        }
        val form = a.issue()
        a.pick(form, 0, "a.png")
        a.pick(form, 1, "a.png")
        // A second pick of the same a.png is refused, so only one slot is shown.
        assertEquals(listOf(true, false, false), shown(form))
        a.pick(form, 2, "b.png")
        // b.png, picked into slot 2, fills slot 1 instead, next to the first image.
        assertEquals(listOf(true, true, false), shown(form))

        send(form, "Two")
        Sdk.await("back on the list") { a.top() is ServiceV2Fragment }
        val (paths, params) = sent()
        assertEquals(listOf(up, up, "/serviceWorkOrderAdd"), paths)
        assertEquals("", params["images"])
    }

    @Test
    fun clearedImageRowsOfferEverySlotAgainAndTakeAnEarlierPick() {
        // No answers are queued, because this test sends nothing.
        val a = open { enterServiceCenter(it) }
        val form = a.issue()
        val issue = (form.findViewById<ViewGroup>(R.id.mImgBox).getChildAt(0) as ViewPanelView).panel as MyIssueSendViewPanel
        // The footer panel is added to the content view. Its content view holds the same mImageLs
        // slot list, so pick and shown work on it as on the form.
        val charge = ChargeFragmentFooterViewPanel(a, a.findViewById(android.R.id.content)).apply { addToParent(null) }
        // For each row, picking a.png again after clear must be accepted. This checks that
        // clearing also forgets earlier picks, so the duplicate check does not refuse the file.
        for ((row, clear) in listOf(form to issue::clear, charge.mContentView!! to charge::clear)) {
            a.pick(row, 0, "a.png")
            clear()
            a.pick(row, 0, "a.png")
            assertEquals(listOf(true, false, false), shown(row))
        }
    }

    @Test
    fun issueLeftWhileUploadingIsStillSent() {
        val a = open("/imagesUpload" to Sdk.ok("\"u1\""), "/serviceWorkOrderAdd" to Sdk.ok(null)) { enterServiceCenter(it) }
        val form = a.issue()
        a.pick(form, 0, "a.png")
        send(form, "Bye")
        // Leaving right after sending must not stop the work order. The sent toast still appears,
        // the request carries the text, and the list is back on top.
        a.onBackPressedDispatcher.onBackPressed()
        Sdk.await("the issue sent") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.loong_centre_issue_sent) }
        assertEquals("Bye", sent().second["content"])
        assertTrue(a.top() is ServiceV2Fragment)
    }
}
