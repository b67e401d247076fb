/*
 * Application base class that wraps the base context in the meta-data locale and installs MultiDex
 * before onCreate, then runs LoongBall.initvs.
 */
package cn.seldenia.legend.loong_ball

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

open class LoongBallEntry: Application() {
    private fun onSDKInit(){
        LoongBall.initvs(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LoongBall.createAppLocaleContext(base))
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        onSDKInit()
    }
}
