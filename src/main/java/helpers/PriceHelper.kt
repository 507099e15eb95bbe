/*
 * Reads twelve service names and their prices from the app's default preference file, under keys
 * built from the slot number, and writes any single setting back. Every getter opens the file anew
 * through prefs, so a value saved with saveSetting is seen by the next read. Prices come back as
 * the stored digit strings, not as numbers.
 */
package helpers

import android.content.Context
import com.torvenex.manicurecalendar.R
import prefs.PreferenceNames

/**
 * Default-preference service names (setting_service_N) and default prices (setting_priceN).
 * Only services 1 and 2 fall back to a string resource when no name is stored.
 */
object PriceHelper {

    /**
     * The default preference file, named through PreferenceNames and opened privately on each
     * call.
     */
    private fun prefs(context: Context) =
        context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)

    /**
     * A stored name is returned as it is. Slots 3 to 12 default to an empty name, so slot 3 with
     * no stored key gives an empty string rather than null.
     */
    private fun serviceName(context: Context, n: Int): String? = prefs(context).getString("setting_service_$n",
        when (n) { 1 -> context.getString(R.string.service_name_1); 2 -> context.getString(R.string.service_name_2); else -> "" })

    /**
     * A slot with no stored price reads as '0', which formats as zero hundredths.
     */
    private fun price(context: Context, n: Int): String? = prefs(context).getString("setting_price$n", "0")

    @JvmStatic fun getServiceName1(context: Context) = serviceName(context, 1)
    @JvmStatic fun getServiceName2(context: Context) = serviceName(context, 2)
    @JvmStatic fun getServiceName3(context: Context) = serviceName(context, 3)
    @JvmStatic fun getServiceName4(context: Context) = serviceName(context, 4)
    @JvmStatic fun getServiceName5(context: Context) = serviceName(context, 5)
    @JvmStatic fun getServiceName6(context: Context) = serviceName(context, 6)
    @JvmStatic fun getServiceName7(context: Context) = serviceName(context, 7)
    @JvmStatic fun getServiceName8(context: Context) = serviceName(context, 8)
    @JvmStatic fun getServiceName9(context: Context) = serviceName(context, 9)
    @JvmStatic fun getServiceName10(context: Context) = serviceName(context, 10)
    @JvmStatic fun getServiceName11(context: Context) = serviceName(context, 11)
    @JvmStatic fun getServiceName12(context: Context) = serviceName(context, 12)

    @JvmStatic fun getPrice1(context: Context) = price(context, 1)
    @JvmStatic fun getPrice2(context: Context) = price(context, 2)
    @JvmStatic fun getPrice3(context: Context) = price(context, 3)
    @JvmStatic fun getPrice4(context: Context) = price(context, 4)
    @JvmStatic fun getPrice5(context: Context) = price(context, 5)
    @JvmStatic fun getPrice6(context: Context) = price(context, 6)
    @JvmStatic fun getPrice7(context: Context) = price(context, 7)
    @JvmStatic fun getPrice8(context: Context) = price(context, 8)
    @JvmStatic fun getPrice9(context: Context) = price(context, 9)
    @JvmStatic fun getPrice10(context: Context) = price(context, 10)
    @JvmStatic fun getPrice11(context: Context) = price(context, 11)
    @JvmStatic fun getPrice12(context: Context) = price(context, 12)

    /** How many of the twelve services (and so price slots) have a name. */
    @JvmStatic
    fun getPriceCount(context: Context) = (1..12).count { !serviceName(context, it).isNullOrEmpty() }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a later
     * read in the same process sees the new value.
     */
    @JvmStatic
    fun saveSetting(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /** The name Drive backups are stored under, before the date. */
    @JvmStatic
    fun backupTitle() = "backup"
}
