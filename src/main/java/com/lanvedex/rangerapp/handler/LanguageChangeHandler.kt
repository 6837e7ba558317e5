/*
 * Applies a language picked by index. It resolves the language code from the map viewer, turns off
 * the phone-language setting and switches the map language. It then sets the activity's locale and
 * refreshes the activity.
 */
package com.lanvedex.rangerapp.handler

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.helper.ApplicationHelper
import com.lanvedex.rangerapp.activities.HomeActivity

import java.util.Locale

class LanguageChangeHandler(private val homeActivity: HomeActivity) {

    fun onLanguageSettingsChanged(value: Any, stepBack: Boolean = true) {
        // value must be an Int within getLanguages(); another type throws ClassCastException, and
        // an out-of-range index throws.
        val language = GTMapViewer.getInstance().getLanguages()[value as Int]
        val localeInLowerCase = language.lowercase(Locale.getDefault())

        // turn off "use phone language" setting
        GTMapViewer.getInstance().setSetting("System.UsePhoneLanguage", "false")

        // set map language
        GTMapViewer.getInstance().changeLanguage(localeInLowerCase)

        // set android language
        with(homeActivity) {
            // The activity's configuration object is changed in place. Then onConfigurationChanged
            // and refreshActivity apply the new locale.
            val config = resources.configuration
            config.setLocale(Locale(localeInLowerCase))
            createConfigurationContext(config)
            onConfigurationChanged(config)

            ApplicationHelper.getInstance().refreshActivity(homeActivity)
        }
    }
}
