/*
 * Returns the result of an activity call picked by supplierIndex: 0 calls i(), any other index
 * calls d().
 */
package app.helper

import com.torvenex.manicurecalendar.PremiumActivity

class PremiumSupplier(@JvmField val activity: PremiumActivity, @JvmField val supplierIndex: Int) :
    kotlin.jvm.internal.l_2(0), kd.a_2 {
  override fun a(): Any {
    return when (supplierIndex) {
      0 -> activity.i()
      else -> activity.d()
    }
  }
}
