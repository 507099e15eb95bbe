/*
 * On each call, returns the result of activity.i() when mode is 0 and of activity.d() for any
 * other mode.
 */
package app.helper

import com.torvenex.manicurecalendar.MainActivity

class MainActivityProvider(
    private val activity: MainActivity,
    private val mode: Int
) : () -> Any? {

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                activity.i()
            }
            else -> activity.d()
        }
    }
}
