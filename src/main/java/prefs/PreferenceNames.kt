package prefs

import android.content.Context
import android.preference.PreferenceManager

/** The name of the app's default preference file. */
object PreferenceNames {
    @JvmStatic
    fun getDefaultName(context: Context): String = PreferenceManager.getDefaultSharedPreferencesName(context)
}
