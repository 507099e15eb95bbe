/*
 * Suspending wrapper that forwards the given u_2 to u_2.l.
 */
package database.room

import database.room.u_2

suspend fun database.room.TableInvalidationCoroutine(database: u_2) {
    u_2.l(database)
}
