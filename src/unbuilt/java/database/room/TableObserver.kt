package database.room

import database.room.j_2
import database.room.u_2

class TableObserver(
    tables: Array<String>,
    val tracker: u_2,
): j_2(tables) {
    /**
     * The set of changed tables goes unused, so every notification runs the same refresh.
     */
    override fun a(tables: Set<String>) {
        val executor = n.b_2.i0()
        val refresh = androidx.activity.d(16, tracker)
        // Run at once on the main thread, otherwise post to it
        if (executor.y.j0()) {
            refresh.run()
            return
        }
        executor.j0(refresh)
    }
}
