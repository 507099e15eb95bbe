/*
 * One class fills several roles, picked by kind, and keeps the object each role needs in delegate.
 * For example, kind 3 holds an AtomicBoolean, kind 1 a ContentProviderClient and kind 7 a
 * ContentInfo builder. Each method casts delegate to the type its role expects. Calling it on an
 * instance of another kind therefore throws ClassCastException, except where a nullable cast meets
 * a null delegate.
 */
package app.support

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.widget.ImageView
import com.torvenex.manicurecalendar.SettingsActivity
import com.google.android.gms.internal.ads.a80
import com.google.android.gms.internal.ads.k81
import com.google.common.util.concurrent.ListenableFuture
import java.io.IOException
import java.io.StringWriter
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

class AppHelper : x0_2, m0.b_2, n4.b_2, k81, q0.c_2 {
    /**
     * Selects the role. It is fixed at construction, but only get branches on it.
     */
    @JvmField
    val kind: Int

    @JvmField
    var delegate: Any? = null

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Only kinds 9 and 15 create a delegate here. Kind 9 picks its implementation by whether the
     * SDK is at least 26. Every other kind leaves delegate null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> if (Build.VERSION.SDK_INT >= 26) {
                delegate = r0.f_2(this)
            } else  {
                delegate = r0.e_2(this)
            }
            15 -> delegate = j1.a_2(26)
        }
    }

    constructor(flag: Boolean) {
        kind = 3
        delegate = AtomicBoolean(flag)
    }

    constructor(uri: Uri, description: ClipDescription, uri2: Uri?){
        kind = 10
        delegate = if (Build.VERSION.SDK_INT >= 25) {
            s0.f_2(uri, description, uri2)
        } else h2.e_2(uri, description, uri2, 17)
    }

    constructor(context: Context, uri: Uri) {
        kind = 1
        // Android returns null when no provider matches the uri. close and d then do nothing and
        // return null.
        delegate = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(data: ClipData, i: Int)  {
        kind = 7
        delegate = n0.a_2.c(data, i)
    }

    override fun a_5(): ListenableFuture<*> = try {
        val loader = delegate as o5.j_2
        val bundle = Bundle()

        loader.n4(loader.z, null, "BANNER", null, null, bundle).b.d() as ListenableFuture<*>
    } catch (nullPointerException: NullPointerException) {
        a80.B(nullPointerException)
    }

    override fun build(): q0.f_2 {
        val build = (delegate as ContentInfo.Builder).build()
        val compat = l8.f_2(build)
        return q0.f_2(compat)
    }

    override fun b(i: Int) {
    }

    override fun c(i: Int) {
    }

    override fun close(){
        // A null client is ignored, so close is a no-op when no provider was found.
        val client = delegate as ContentProviderClient?
        if (client != null) {
            client.release()
        }
    }

    override fun d(uri: Uri, projection: Array<String>, selectionArgs: Array<String>): Cursor? {
        val client = delegate as ContentProviderClient?
        if (client == null) return null
        return try {
            // The selection is fixed to "query = ?", so selectionArgs must supply exactly the one
            // value. A RemoteException is logged and yields null, not an error.
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    fun createInfo(i: Int): r0.d? = null

    override fun f(uri: Uri?) {
        n0.a_2.i(delegate as ContentInfo.Builder, uri)
    }

    override fun g(i: Int) {
        n0.a_2.h(delegate as ContentInfo.Builder, i)
    }

    override fun get(): Any? {
        // Kind 4 returns delegate itself. Any other kind reads a Context from delegate and wraps
        // it with the fixed event name.
        return when (kind) {
            4 -> delegate
            else -> s4.j_2(
                s4.j_2.A,
                (delegate as vc.a_2<Context?>).get() as Context,
                "com.google.android.datatransport.events",
            )
        }
    }

    fun getFallbackPolicy(i: Int): r0.d? = null

    fun matchesFilter(sequence: CharSequence, description: xb.g): Boolean {
        val pattern = description.y
        // An empty pattern never matches. Otherwise the pattern must first match at the start
        // (lookingAt), and true is returned only if it matches the whole sequence. Pattern "12"
        // against "123" gives false.
        if (pattern.length != 0) {
            val matcher = (delegate as j1.a_2).e(pattern).matcher(sequence)
            if (matcher.lookingAt()) {
                return matcher.matches()
            }
        }
        return false
    }

    fun handleCommand(id: Int, action: Int, bundle: Bundle?): Boolean = false

    @Throws(PackageManager.NameNotFoundException::class)
    fun findCredentialProvider(): u0.m_2? {
        val context = delegate as SettingsActivity
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SERVICES or PackageManager.GET_META_DATA,
        )
        // Class names come from the credential-provider metadata key on this package's own
        // services. Services without metadata or without that key add nothing.
        val classNames = ArrayList<String?>()
        val serviceInfos = packageInfo.services
        if (serviceInfos != null) {
            for (serviceInfo in serviceInfos) {
                val bundle = serviceInfo.metaData
                if (bundle != null) {
                    val string = bundle.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                    if (string != null) {
                        classNames.add(string)
                    }
                }
            }
        }
        val list = xc.j_2.W(classNames) as List<String>
        if (list.isEmpty()) {
            return null
        }
        val iterator = list.iterator()
        var found: u0.m_2? = null
        // Each name is loaded by reflection through a Context constructor. Classes that fail to
        // load or report being unavailable are skipped. One available provider is returned, and a
        // second available one makes the result null.
        while (iterator.hasNext()) {
            val className = iterator.next()
            try {
                val newInstance = Class.forName(className).getConstructor(Context::class.java).newInstance(
                    context,
                )
                val candidate = newInstance as u0.m_2
                if (!candidate.isAvailableOnDevice()) {
                    continue
                }
                if (found == null) {
                    found = candidate
                    continue
                }
                Log.i(
                    "CredProviderFactory",
                    "Only one active OEM CredentialProvider allowed",
                )
                return null
            } catch (throwable: Throwable) {
                // Providers that cannot be loaded are skipped
            }
        }
        return found
    }

    fun setScaleType(type: ImageView.ScaleType?) {
        val mediaDelegate = (delegate as m5.d).y
        // Without a media delegate or a scale type, nothing happens. A RemoteException from the
        // delegate is passed to h5.j_2.f.
        if (mediaDelegate != null) {
            if (type != null) {
                try {
                    mediaDelegate.r3(n6.b_2(type))
                } catch (e: RemoteException) {
                    h5.j_2.f(
                        "Unable to call setMediaViewImageScaleType on delegate",
                        e,
                    )
                }
            }
        }
    }

    override fun setExtras(bundle: Bundle?) {
        n0.a_2.j(delegate as ContentInfo.Builder, bundle)
    }


    fun toXmlString(value: Any?): String {
        val writer = StringWriter()
        try {
            val config = delegate as ta.d
            // The encoder is built from the four config fields and writes into the StringWriter.
            // It is flushed so buffered output reaches the writer before the text is read.
            val encoder = ta.e_2(
                writer,
                config.a,
                config.b,
                config.c,
                config.d,
            )
            encoder.h(value)
            encoder.j()
            encoder.b.flush()
        } catch (e: IOException) {
            // Whatever was written before the failure is returned
        }
        return writer.toString()
    }
}
