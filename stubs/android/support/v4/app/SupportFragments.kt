// Stand-in for the support library's fragment classes (android.support.v4.app), which Glide 3.7.0 is
// built against and no registry here serves: the types Glide names, so Glide.with(context) links.
// Nothing here is a support FragmentActivity, so Glide takes its Activity/Application paths.
package android.support.v4.app

import android.app.Activity

open class Fragment {
    open fun getActivity(): FragmentActivity? = null
    open fun getParentFragment(): Fragment? = null
    open fun getChildFragmentManager(): FragmentManager = error("no support fragments")
    open fun onAttach(activity: Activity) {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun onDetach() {}
    open fun onLowMemory() {}
}

open class FragmentActivity : Activity() {
    open fun getSupportFragmentManager(): FragmentManager = error("no support fragments")
}

abstract class FragmentManager {
    abstract fun beginTransaction(): FragmentTransaction
    abstract fun findFragmentByTag(tag: String?): Fragment?
}

abstract class FragmentTransaction {
    abstract fun add(fragment: Fragment, tag: String?): FragmentTransaction
    abstract fun commitAllowingStateLoss(): Int
}
