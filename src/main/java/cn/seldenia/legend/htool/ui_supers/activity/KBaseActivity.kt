package cn.seldenia.legend.htool.ui_supers.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.seldenia.legend.htool.helpers.PageHookImpl

/**
 * Base activity: binds a [PageHookImpl] before super.onCreate, so the hook sees ON_CREATE.
 */
open class KBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        PageHookImpl().withPage(this)
        super.onCreate(savedInstanceState)
    }
}
