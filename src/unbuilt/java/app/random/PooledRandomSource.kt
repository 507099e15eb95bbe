/*
 * Supplies a java.util.Random by casting the result of randomPool.get(), overriding
 * PlatformRandom's javaRandom.
 */
package app.random

import com.google.android.gms.internal.ads.pb_2
import java.util.Random

class PooledRandomSource : PlatformRandom() {
    val randomPool = pb_2(12)

    override fun javaRandom(): Random {
        return randomPool.get() as Random
    }
}
