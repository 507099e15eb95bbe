package app.settings

import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.torvenex.manicurecalendar.ManicureCalendarApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbgFpTest {
    @Test
    fun dbg() {
        val app = ApplicationProvider.getApplicationContext<ManicureCalendarApp>()
        val info = app.packageManager.resolveContentProvider("com.torvenex.manicurecalendar.fileprovider", PackageManager.GET_META_DATA)
        println("DBG info=$info meta=${info?.metaData} keys=${info?.metaData?.keySet()}")
        val p = info?.loadXmlMetaData(app.packageManager, "android.support.FILE_PROVIDER_PATHS")
        println("DBG parser=$p")
        if (p != null) { var t = p.next(); while (t != 1) { if (t == 2) println("DBG tag ${p.name} attrs=${(0 until p.attributeCount).map { p.getAttributeName(it) + "=" + p.getAttributeValue(it) }}"); t = p.next() } }
        println("DBG cache=${app.cacheDir} canon=${app.cacheDir.canonicalPath}")
    }
}
