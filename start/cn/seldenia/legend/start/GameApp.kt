package cn.seldenia.legend.start

import cn.seldenia.legend.loong_ball.LoongBall
import cn.seldenia.legend.loong_ball.LoongBallEntry

/** The game's Application: a LoongBallEntry that starts the SDK. */
class GameApp : LoongBallEntry() {
    override fun onCreate() {
        super.onCreate()
        LoongBall.init(this)
    }
}
