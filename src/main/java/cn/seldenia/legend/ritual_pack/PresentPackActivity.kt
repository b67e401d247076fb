package cn.seldenia.legend.ritual_pack

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.seldenia.legend.R
import cn.seldenia.legend.htool.ui_supers.activity.KBaseActivity
import cn.seldenia.legend.ritual_pack.sub_page.profile.sys_msg.SysMsgFragment
import cn.seldenia.legend.ritual_pack.sub_page.service.ServiceV2Fragment

/**
 * Holds the user centre (system messages) or the service centre, chosen by the extra.
 */
class PresentPackActivity : KBaseActivity() {

    companion object {
        private const val SERVICE = "service"

        fun entryUserCenter(a: Activity) = entry(a, false)

        fun entryService(a: Activity) = entry(a, true)

        private fun entry(a: Activity, service: Boolean) =
            a.startActivity(Intent(a, PresentPackActivity::class.java).putExtra(SERVICE, service))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loong_present_pack_activity)
        // After a restore the fragment manager brings the pages back itself.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.mContainer,
            if (intent.getBooleanExtra(SERVICE, false)) ServiceV2Fragment.newInstance() else SysMsgFragment.newInstance()
        ).commit()
    }
}
