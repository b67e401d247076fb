/*
 * Builds the new-issue page. newInstance stores the title as an argument, and the image panel is
 * placed in mImgBox. Send trims the text and refuses it when empty; otherwise the panel uploads
 * its images and the text and image urls are then posted together. Success toasts and pops the
 * page. Failure and cancel only toast, so the typed text stays for another try.
 */
package cn.seldenia.legend.ritual_pack.sub_page.service.sub_page.issue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.seldenia.legend.R
import cn.seldenia.legend.auxiliary.view_poss.MyIssueSendViewPanel
import cn.seldenia.legend.htool.helpers.ToastView
import cn.seldenia.legend.htool.htool_holder.HiPath
import cn.seldenia.legend.htool.ui_supers.fragment.KBaseFragment
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post

/**
 * New issue: the text and up to three images, sent to /serviceWorkOrderAdd.
 */
class IssueFragment : KBaseFragment() {

    companion object {
        private const val TITLE = "title"

        fun newInstance(title: String): IssueFragment {
            val fragment = IssueFragment()
            fragment.arguments = Bundle().apply { putString(TITLE, title) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loong_issue_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mTitle).text = arguments?.getString(TITLE)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
        val mPanel = MyIssueSendViewPanel(_mActivity, view.findViewById(R.id.mImgBox))
        mPanel.setAttachFragment(this)
        mPanel.addToParent(null)
        val mText = view.findViewById<EditText>(R.id.mIssueText)
        view.findViewById<View>(R.id.mSend).setOnClickListener {
            // Example: "  hi  " is sent as "hi", while "   " counts as empty and only shows the
            // empty-text toast.
            val text = mText.text.toString().trim()
            if (text.isEmpty()) {
                ToastView.toastInfo(_mActivity, getString(R.string.loong_centre_issue_empty))
            } else {
                // send runs in the upload callback with the urls the panel returns.
                mPanel.uploadImg { send(text, it) }
            }
        }
    }

    private fun send(text: String, urls: List<String>) {
        HiPath.SERVICE_WORK_ORDER_ADD.post()
            .addParam("content", text)
            .addParam("images", urls.joinToString(","))
            .asyncJsonString(false) {
                successRaw {
                    ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.loong_centre_issue_sent))
                    // The answer can arrive after the page is gone. The toast goes through
                    // _mActivity, but pop needs the fragment manager, so it is only called while
                    // the fragment is added.
                    if (isAdded) pop()
                }
                failure { ToastView.toastInfo(_mActivity, it.msg) }
                cancel { ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.loong_str_not_network)) }
            }
    }
}
