/*
 * Checks with Robolectric that an SDK layout inflates into an activity and that the fade helpers
 * set visibility.
 */
package cn.seldenia.legend

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import cn.seldenia.legend.htool.helpers.goneAlphaAnimation
import cn.seldenia.legend.htool.helpers.inflate
import cn.seldenia.legend.htool.helpers.visibleAlphaAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun layoutOfTheSdkInflatesAndItsViewsAnimate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val loader = root.inflate(R.layout.loong_july_loader_layout, true).findViewById<View>(R.id.mLoaderText)

        // The assert reads GONE without advancing time, so the helper must set visibility at once.
        loader.goneAlphaAnimation()
        assertEquals(View.GONE, loader.visibility)
        loader.clearAnimation()
        // With the animation cleared, hiding an already GONE view must start no new animation,
        // which the null check confirms.
        loader.goneAlphaAnimation()
        assertNull("a GONE view is left alone", loader.animation)
        loader.visibleAlphaAnimation()
        assertEquals(View.VISIBLE, loader.visibility)
    }
}
