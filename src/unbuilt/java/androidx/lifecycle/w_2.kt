/*
 * Each time an activity is created, this reads t0_2.y and passes the activity to r0_2.b.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class w_2 : m_2() {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        t0_2.y
        r0_2.b(activity)
    }
}
