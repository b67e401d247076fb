/*
 * Exercises the shared UI bases. One test covers how KBaseActivity treats one page being resumed
 * soon after a pause while another page is paused. Another covers the multi-type RecyclerView
 * adapter, which hands each item to the provider whose view type matches its itemType. A third
 * covers the ListView adapter, which binds rows through convert. Provider records every click it
 * receives as text, so the test can check which provider handled which row and position.
 */
package cn.seldenia.legend.htool

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.helpers.listview_adapter.CommonListviewAdapter
import cn.seldenia.legend.htool.helpers.listview_adapter.ListviewViewHolder
import cn.seldenia.legend.htool.list_view.ls.KBaseViewHolder
import cn.seldenia.legend.htool.list_view.multi.KBaseMultiAdapter
import cn.seldenia.legend.htool.list_view.multi.KBaseMultiProviders
import cn.seldenia.legend.htool.list_view.multi.KNewMultiItemEntity
import cn.seldenia.legend.htool.list_view.multi.basic.KBaseItemProvider
import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A bare subclass, so the test runs nothing but KBaseActivity's own lifecycle code.
 */
private class HookedPage : KBaseActivity()

/**
 * The adapter picks the provider whose itemViewType equals this itemType.
 */
private class Item(override val itemType: Int, val text: String) : KNewMultiItemEntity

/**
 * Each instance serves one view type. layoutId is inflated for its rows, textId is the TextView
 * that convert fills, and childId is registered as clickable so that taps on it reach
 * onChildClick.
 */
private class Provider(override val itemViewType: Int, override val layoutId: Int, val textId: Int, childId: Int) :
    KBaseItemProvider<Item, KBaseViewHolder>() {
    /**
     * Clicks in arrival order, each as "item" or "child", then the item text and the adapter
     * position.
     */
    val clicks = mutableListOf<String>()

    init {
        // Registered in the constructor, so it is in place before the provider is handed to the
        // adapter.
        addChildClickViewIds(childId)
    }

    override fun convert(holder: KBaseViewHolder, item: Item) {
        holder.setText(textId, item.text)
    }

    override fun onClick(holder: KBaseViewHolder, view: View, data: Item, position: Int) {
        clicks += "item ${data.text}@$position"
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: Item, position: Int) {
        clicks += "child ${data.text}@$position"
    }
}

@RunWith(RobolectricTestRunner::class)
class UiBasesTest {
    @Test
    fun pageResumingSoonAfterPauseFinishesTheOtherPausedPageNotItself() {
        // first is paused and stays paused while second is created; second is then paused and
        // resumed straight away.
        val first = Robolectric.buildActivity(HookedPage::class.java).setup().pause()
        val second = Robolectric.buildActivity(HookedPage::class.java).setup()
        second.pause().resume()
        // Runs the work posted to the main thread, so any finish that the resume scheduled takes
        // effect before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // The page resumed quickly finishes the other paused page and stays open itself.
        assertTrue(first.get().isFinishing)
        assertFalse(second.get().isFinishing)
    }

    @Test
    fun multiAdapterRendersAndRoutesClicksByItemType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Type 1 rows use the login option layout with img_login_delete as the child view; type 2
        // rows use the history layout with mDate.
        val row = Provider(1, R.layout.loong_july_login_option_item, R.id.login_oi_tv, R.id.img_login_delete)
        val history = Provider(2, R.layout.loong_my_history_item, R.id.mDes, R.id.mDate)
        val providers = object : KBaseMultiProviders<Item, Provider> {
            override fun listItemProvider() = listOf(row, history)
        }
        val items = mutableListOf(Item(1, "x"), Item(2, "y"), Item(1, "z"))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : KBaseMultiAdapter<Item, Provider>(providers, items) {}
        }
        activity.setContentView(list)
        // RecyclerView creates and binds its view holders only during layout, so it is measured
        // and laid out at a fixed 800 by 2000 before rows are looked up.
        list.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 2000)
        val views = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

        assertEquals("x", views[0].findViewById<TextView>(R.id.login_oi_tv).text.toString())
        assertEquals("y", views[1].findViewById<TextView>(R.id.mDes).text.toString())
        // The type 2 row uses the history layout, which has no login_oi_tv.
        assertNull(views[1].findViewById<View>(R.id.login_oi_tv))
        assertEquals("z", views[2].findViewById<TextView>(R.id.login_oi_tv).text.toString())

        // Row 1 gets a whole-row click and a child click, and row 2 gets only a child click on its
        // delete icon.
        views[1].performClick()
        views[1].findViewById<View>(R.id.mDate).performClick()
        views[2].findViewById<View>(R.id.img_login_delete).performClick()
        // Each provider sees only the clicks on rows of its own type, each with that row's adapter
        // position.
        assertEquals(listOf("item y@1", "child y@1"), history.clicks)
        assertEquals(listOf("child z@2"), row.clicks)
    }

    @Test
    fun listviewAdapterBindsEachRowThroughConvertReusingTheConvertView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val adapter = object : CommonListviewAdapter<String>(activity, R.layout.loong_july_login_option_item, mutableListOf("a", "b")) {
            override fun convert(h: ListviewViewHolder, t: String, position: Int) {
                // Writes the position and the value into the row, so a reused row is shown with
                // its new data.
                h.convertView.findViewById<TextView>(R.id.login_oi_tv).text = "$position:$t"
            }
        }

        val first = adapter.getView(0, null, parent)
        assertEquals("0:a", first.findViewById<TextView>(R.id.login_oi_tv).text.toString())
        // Passing the first view back as convertView makes the adapter rebind that view instead of
        // inflating a new one.
        val second = adapter.getView(1, first, parent)
        assertSame(first, second)
        assertEquals("1:b", second.findViewById<TextView>(R.id.login_oi_tv).text.toString())
    }
}
