// Stand-in for the maker's network library (com.example.game.network), not served by any registry: the app context.
package com.example.game.network.ext

import android.content.Context

object AppGlobals {
    @JvmStatic
    fun getContext(): Context = com.example.litepal.AppGlobals.getApplication()
}
