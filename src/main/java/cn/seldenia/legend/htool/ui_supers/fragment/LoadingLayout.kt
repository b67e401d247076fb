package cn.seldenia.legend.htool.ui_supers.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loading cover of [SimpleListFragment]. showError hides it and hands [mErrorText] to
 * [onError], which shows it in the list's tip view.
 */
class LoadingLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var mErrorText: String? = null

    var onError: ((String?) -> Unit)? = null

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setErrorText(text: String?) {
        mErrorText = text
    }

    fun showLoading() {
        visibility = VISIBLE
    }

    fun showContent() {
        visibility = GONE
    }

    fun showError() {
        visibility = GONE
        onError?.invoke(mErrorText)
    }
}
