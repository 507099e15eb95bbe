/*
 * Applies window insets to a screen. The app bar gets top padding equal to the top inset. The view
 * this listener is attached to gets left, right and bottom padding from the insets and keeps its
 * own top padding. Every mode returns CONSUMED. The modes differ only in which inset types they
 * merge: mode 2 and any value outside 0–3 add the keyboard inset, while modes 0, 1 and 3 ignore
 * it.
 */
package app.helper

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.AppBarLayout

class WindowPaddingListener(
    private val appBarLayout: AppBarLayout,
    private val mode: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            0 -> {
                // When several inset types are requested together, the largest value is taken on
                // each side. For example, a 24px status bar and a 30px cutout at the top give a
                // top inset of 30.
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                // Only the app bar's top padding changes and its other sides are kept, so its
                // content sits below the status bar or cutout.
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemBars.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                // The top inset is given only to the app bar, and this view keeps its existing top
                // padding.
                view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
                // Returning CONSUMED stops these insets from being passed on to the view's
                // children.
                return WindowInsetsCompat.CONSUMED
            }

            1 -> {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemBars.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            2 -> {
                // With ime() included, the bottom inset becomes the keyboard height while the
                // keyboard is open, taking the larger of it and the navigation bar. The view's
                // bottom padding grows to match.
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout())
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemBars.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            3 -> {
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemBars.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED
            }

            else -> {
                // This fallback covers any mode other than 0–3 and behaves like mode 2, keyboard
                // inset included.
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout())
                appBarLayout.setPadding(
                    appBarLayout.paddingLeft,
                    systemBars.top,
                    appBarLayout.paddingRight,
                    appBarLayout.paddingBottom
                )
                view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
                return WindowInsetsCompat.CONSUMED
            }
        }
    }
}
