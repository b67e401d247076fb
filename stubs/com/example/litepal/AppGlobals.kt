// Stand-in for the maker's litepal library (com.example.litepal), not served by any registry: the running Application.
package com.example.litepal

import android.app.Application

object AppGlobals {
    /** The process's Application, as the framework holds it. */
    @JvmStatic
    fun getApplication(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
