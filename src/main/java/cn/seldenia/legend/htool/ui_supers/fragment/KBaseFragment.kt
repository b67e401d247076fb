package cn.seldenia.legend.htool.ui_supers.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base page. Pages of one activity share its container: [start] hides this page and adds the new
 * one on the back stack, [pop] goes back (or finishes the activity at the first page).
 */
open class KBaseFragment : Fragment() {

    lateinit var _mActivity: FragmentActivity

    var mSuperBackPressedSupport = true

    private var isSupportVisible = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    fun start(fragment: KBaseFragment) {
        parentFragmentManager.beginTransaction()
            .hide(this)
            .add(id, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun pop() {
        val fm = parentFragmentManager
        if (fm.backStackEntryCount > 0) fm.popBackStack() else _mActivity.finish()
    }

    /**
     * Called when this page becomes the shown page.
     */
    open fun onSupportVisible() {
    }

    /**
     * Called when this page stops being the shown page.
     */
    open fun onSupportInvisible() {
    }

    private fun dispatchSupportVisible(visible: Boolean) {
        if (visible == isSupportVisible) return
        isSupportVisible = visible
        if (visible) onSupportVisible() else onSupportInvisible()
    }

    override fun onResume() {
        super.onResume()
        dispatchSupportVisible(!isHidden)
    }

    override fun onPause() {
        super.onPause()
        dispatchSupportVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dispatchSupportVisible(!hidden && isResumed)
    }
}
