package cn.seldenia.legend.htool.views.toasty

import androidx.annotation.ColorRes

/**
 * The look of the SDK's toasts; ToastView shows them with the Config last applied.
 */
class Toasty {
    class Config private constructor() {
        @ColorRes
        var textColor = 0
            private set
        @ColorRes
        var bgColor = 0
            private set
        var rtl = false
            private set

        /** The toasts carry no icon, so there is nothing to tint. */
        fun tintIcon(tint: Boolean) = this

        /** Toasts queue as Android shows them, so there is nothing to switch. */
        fun allowQueue(allow: Boolean) = this

        fun setRTL(rtl: Boolean) = also { this.rtl = rtl }

        fun setInfoTextColor(@ColorRes color: Int) = also { textColor = color }

        fun setInfoBgtColor(@ColorRes color: Int) = also { bgColor = color }

        fun apply() {
            current = this
        }

        companion object {
            /** The Config last applied, null before. */
            var current: Config? = null
                private set

            @JvmStatic
            fun getInstance() = Config()
        }
    }
}
