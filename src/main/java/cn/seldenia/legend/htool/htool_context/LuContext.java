/*
 * Returns the process's Application without one being passed in, by calling
 * ActivityThread.currentApplication through reflection and caching the result in a static field.
 * Before that first lookup it also sets the mHiddenApiWarningShown field of the current
 * ActivityThread object to true.
 */
package cn.seldenia.legend.htool.htool_context;

import android.app.Application;

import com.blankj.utilcode.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LuContext {
    private static Application sApplication;


    /**
     * Each reflective step has its own try block, so when one fails its exception is printed and
     * the next still runs.
     */
    private static void closeAndroidPDialog() {
        try {
            Class<?> aClass = ReflectUtils.reflect("android.content.pm.PackageParser$Package").get();
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass = ReflectUtils.reflect("android.app.ActivityThread").get();
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Application getContext() {
        // Only a null cache triggers the lookup; if it fails, the exception is printed, null is
        // returned, and the next call tries again.
        if (sApplication == null) {
            try {
                closeAndroidPDialog();
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                sApplication = (Application) currentApplication.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplication;
    }

}
