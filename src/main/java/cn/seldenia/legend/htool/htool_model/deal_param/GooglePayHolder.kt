/*
 * Keeps one process-wide GooglePayHolder, built on first read of the companion's instance, which
 * carries a single mutable flag that starts true.
 */
package cn.seldenia.legend.htool.htool_model.deal_param

class GooglePayHolder private constructor() {

    companion object {

        private var mInstance: GooglePayHolder? = null
            get() {
                if (field == null) {
                    field = GooglePayHolder()
                }
                return field
            }

        @JvmStatic
        val instance: GooglePayHolder
            get() = mInstance!!
    }

    var toQueryGooglePayOrder = true
}
