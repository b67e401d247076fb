/*
 * Keeps the app's chosen language in memory and in SPUtils under LANGUAGE_KEY, and applies it
 * app-wide through AppCompatDelegate. init runs once and restores the saved code or the system
 * language, then narrows anything other than Chinese or English to English. toToggle then flips
 * between the two and saves the choice. After that it either runs the caller's callback or
 * restarts the activity without animation so its resources reload.
 */
package cn.seldenia.legend.htool.helpers

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import cn.seldenia.legend.htool.htool_context.LuContext
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

/**
 * 本地语言切换
 */
object LocalHelper {

    private const val TAG = "LocalHelper"
    /**
     * Current language; it stays null until init or getCurrentLanguage fills it.
     */
    private var selectedLanguage: Locale? = null

    const val LANGUAGE_KEY = "language"

    @JvmStatic
    fun englishTag() = Locale.US

    @JvmStatic
    fun viTag() = Locale("vi", "VN")

    @JvmStatic
    fun chinaTag() = Locale.TRADITIONAL_CHINESE

    /**
     * Falls back to the system language, or to US English if there is none, without the
     * Chinese/English narrowing that init applies.
     */
    fun getCurrentLanguage(): Locale {
        if (selectedLanguage == null) {
            selectedLanguage = LanguageUtils.getSystemLanguage() ?: englishTag()
        }
        return selectedLanguage!!
    }

    /**
     * Makes init one-shot: later calls return at once, even when they pass a different lang.
     */
    private var isInit = false
    fun init(lang: Locale? = null) {
        if (isInit) return
        isInit = true

        if (lang != null) {
            // An explicit lang is applied as given: it is not saved and not narrowed to Chinese or
            // English.
            selectedLanguage = lang
            applyLocale(lang)
            return
        }

        // The preference holds only a language code, so "zh" restores Traditional Chinese and "en"
        // US English whatever region was saved; with neither saved the system language is used.
        val result = if (SPUtils.getInstance().getString(LANGUAGE_KEY) == chinaTag().language)
            chinaTag()
        else if (SPUtils.getInstance().getString(LANGUAGE_KEY) == englishTag().language)
            englishTag()
        else
            LanguageUtils.getSystemLanguage() ?: englishTag()

        selectedLanguage = result
        Log.d(TAG, "init: language ${result.language}")
        // Any other language falls back to English, e.g. a system language of fr is logged above
        // as fr but English is applied. This fallback is not written to the preference.
        if (listOf(chinaTag().language, englishTag().language).indexOf(selectedLanguage?.language ?: "") == -1){
            selectedLanguage = englishTag()
        }
        selectedLanguage?.let { applyLocale(it) }
    }

    fun languageContext(context: Context): Context {
        return ContextCompat.getContextForLanguage(context)
    }


    fun toToggle(activity: AppCompatActivity, call: (() -> Unit)? = null) {
        Log.d(TAG, "toToggle: language ${selectedLanguage?.language}")
        val index = listOf(chinaTag().language, englishTag().language).indexOf(selectedLanguage?.language ?: "")
        // Chinese or an unknown language switches to English, and anything else switches to
        // Chinese: en becomes zh-TW, fr becomes en-US.
        if (selectedLanguage?.language == chinaTag().language || index == -1) {
            toEnglish()
        } else {
            toChina()
        }

        // Also rewrites the locale on LuContext's shared resource configuration whenever it
        // differs from the selected one.
        val configuration = LuContext.getContext().resources.configuration
        if (configuration?.locale != selectedLanguage) {
            configuration.setLocale(selectedLanguage)
            val localizedContext = Configuration(configuration)
            LuContext.getContext().createConfigurationContext(localizedContext)
        }
        // With a callback, the caller handles the refresh and the activity is left running.
        if (call != null) {
            call.invoke()
            return
        }
        // Finishes and restarts the activity with its own intent, zeroing both transitions so the
        // swap is not animated. Android 14 and later use overrideActivityTransition.
        val intent = activity.intent
        activity.finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0
            )
        } else {
            @Suppress("DEPRECATION") activity.overridePendingTransition(
                0, 0
            )
        }
        activity.startActivity(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN, 0, 0
            )
        } else {
            @Suppress("DEPRECATION") activity.overridePendingTransition(
                0, 0
            )
        }
    }

    private fun toChina() {
        val language = chinaTag()

        // If the language is already Chinese, nothing is saved or applied again.
        if (selectedLanguage?.language == language.language) return

        selectedLanguage = language
        SPUtils.getInstance().put(LANGUAGE_KEY, language.language)
        Log.d(TAG, "toChina: language ${language.language}")
        Log.d(TAG, "toChina: currentLanguage ${selectedLanguage?.language}")
        applyLocale(language)
    }

    private fun toEnglish() {
        val language = englishTag()

        if (selectedLanguage?.language == language.language) return

        selectedLanguage = language
        SPUtils.getInstance().put(LANGUAGE_KEY, language.language)
        Log.d(TAG, "toEnglish: language ${language.language}")
        Log.d(TAG, "toEnglish: currentLanguage ${selectedLanguage?.language}")
        applyLocale(language)
    }

    private fun applyLocale(locale: Locale) {
        // Only the language code is passed, so the region is dropped: Traditional Chinese is
        // requested as zh and US English as en.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.language))
    }
}
