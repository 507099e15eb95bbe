/*
 * Supplies one of four executors from a container, chosen by componentIndex. The companion holds
 * one shared instance for each index from 0 to 3. e builds a key that pairs a marker class with
 * Executor, fetches the instance stored under that key and passes it to v_2.k. Every index other
 * than 0, 1 and 2 falls through to the fourth marker class.
 */
package executor

import java.util.concurrent.Executor
import sd.v_2
import app.booking.h_2
import x9.a_2
import x9.b_2
import x9.c_2
import x9.d
import y9.q_2

class ExecutorComponent(@JvmField val componentIndex: Int) : y9.d {
  companion object Entry {
    @JvmField val BLOCKING = ExecutorComponent(componentIndex = 0)
    @JvmField val LIGHTWEIGHT = ExecutorComponent(componentIndex = 1)
    @JvmField val BACKGROUND = ExecutorComponent(componentIndex = 2)
    @JvmField val UI = ExecutorComponent(componentIndex = 3)
  }

  override fun e(container: h_2): Any {
    return when (componentIndex) {
      0 -> {
        val key = q_2(
          a_2::class.java,
          Executor::class.java
        )
        val instance = container.d(key)
        // A non-null instance that is not an Executor throws ClassCastException.
        v_2.k(instance as Executor)
      }
      1 -> {
        val key = q_2(
          c_2::class.java,
          Executor::class.java
        )
        val instance = container.d(key)
        v_2.k(instance as Executor)
      }
      2 -> {
        val key = q_2(
          b_2::class.java,
          Executor::class.java
        )
        val instance = container.d(key)
        v_2.k(instance as Executor)
      }
      else -> {
        val key = q_2(
          d::class.java,
          Executor::class.java
        )
        val instance = container.d(key)
        v_2.k(instance as Executor)
      }
    }
  }
}
