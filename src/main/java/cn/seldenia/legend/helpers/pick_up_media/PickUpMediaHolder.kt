package cn.seldenia.legend.helpers.pick_up_media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the system picker for an image or a video. A headless fragment added to the activity
 * (a FragmentActivity) takes the result, so the activity needs no code for it; the picked
 * content is copied by CopyManager and handed to the callback.
 */
class PickUpMediaHolder private constructor() {
    private var mCallback: CopyManager.CopyCallback? = null

    companion object {
        private const val TAG = "PickUpMediaHolder"
        private val inst = PickUpMediaHolder()

        fun getInstance(): PickUpMediaHolder = inst
    }

    fun setCallback(cb: CopyManager.CopyCallback): PickUpMediaHolder {
        mCallback = cb
        return this
    }

    fun startPickUpImage(activity: Activity) {
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(PickFragment(), TAG).commitNow()
    }

    class PickFragment : Fragment() {
        private val mLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
            r.data?.data?.let { CopyManager.copy(requireContext(), it, inst.mCallback) }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A restored fragment already has its picker open.
            if (savedInstanceState == null) mLauncher.launch(
                Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            )
        }
    }
}
