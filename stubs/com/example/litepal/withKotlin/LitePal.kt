// Stand-in for the maker's litepal library (com.example.litepal), not served by any registry: nothing here uses a database.
package com.example.litepal.withKotlin

import com.example.litepal.AppGlobals

object LitePal {
    /** Makes sure the Application is known; there is no database to open. */
    fun initialize() {
        AppGlobals.getApplication()
    }
}
