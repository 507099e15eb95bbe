/*
 * Gives each of twenty named instances an index that selects which measurement setting getValue
 * reads, while the other interface methods behave the same for every instance. getValue maps the
 * index to one flag lookup: most cases fetch a Long, String or Boolean flag by key with a default
 * argument, some narrowing the Long to an Integer, while cases 11 to 13, 17 and the default read a
 * prebuilt Boolean instead. resolveStatus also branches on the index to compare a local and a
 * remote version of a module. The remaining members trim long stack traces, build a fixed settings
 * object and leave the init and trace callbacks empty.
 */
package app.measurement;

import android.content.Context;

import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.v0_2;
import com.google.android.gms.internal.ads.z9_2;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.n5_2;
import com.google.android.gms.internal.measurement.o5_2;
import com.google.android.gms.internal.measurement.p4;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.w4_2;
import com.google.android.gms.internal.measurement.x4_2;
import com.google.android.gms.internal.measurement.y4;

import java.util.List;

import org.json.JSONObject;

public final class ConfigFlags implements FlagSupplier, supply.ValueSupplier, lifecycle.Initializable, tracing.TraceListener, settings.SettingsParser, stacktrace.StackTraceTrimmer, modules.ModuleSelectionPolicy {
    /**
     * Set once at construction. getValue and resolveStatus both switch on it, so any value without
     * a matching case takes their default branch.
     */
    public final int index;

    public ConfigFlags(int i) {
        index = i;
    }


    /**
     * Each constant's number matches a getValue case, e.g. EXPERIMENT_MAX_IDS is 1 and reads
     * measurement.experiment.max_ids. EXPERIMENT_ENABLED at 19 has no case of its own and falls to
     * the default.
     */
    public static final ConfigFlags TEST_CACHED_LONG_FLAG = new ConfigFlags(0);
    public static final ConfigFlags EXPERIMENT_MAX_IDS = new ConfigFlags(1);
    public static final ConfigFlags MAX_BUNDLES_PER_ITERATION = new ConfigFlags(2);
    public static final ConfigFlags UPLOAD_MAX_BUNDLES = new ConfigFlags(3);
    public static final ConfigFlags ATTRIBUTION_URI_SCHEME = new ConfigFlags(4);
    public static final ConfigFlags SESSION_ENGAGEMENT_INTERVAL = new ConfigFlags(5);
    public static final ConfigFlags ATTRIBUTION_EVENT_PARAMS = new ConfigFlags(6);
    public static final ConfigFlags ATTRIBUTION_MAX_QUEUE_TIME = new ConfigFlags(7);
    public static final ConfigFlags ATTRIBUTION_MAX_TRIGGER_URIS_QUERIED_AT_ONCE = new ConfigFlags(8);
    public static final ConfigFlags NOTIFY_TRIGGER_URIS_ON_BACKGROUNDED = new ConfigFlags(9);
    public static final ConfigFlags FLAG_45769094 = new ConfigFlags(10);
    public static final ConfigFlags FEATURE_ENABLED = new ConfigFlags(11);
    public static final ConfigFlags CLIENT_FEATURE_ENABLED = new ConfigFlags(12);
    public static final ConfigFlags SERVICE_FEATURE_ENABLED = new ConfigFlags(13);
    public static final ConfigFlags UPLOAD_MAX_EVENTS_PER_BUNDLE = new ConfigFlags(14);
    public static final ConfigFlags ATTRIBUTION_CLIENT2 = new ConfigFlags(15);
    public static final ConfigFlags ENABLE_MAX_TRIGGER_URIS_QUERIED_AT_ONCE = new ConfigFlags(16);
    public static final ConfigFlags ROLLOUT_ENABLED = new ConfigFlags(17);
    public static final ConfigFlags AD_ID_CACHE_TIME = new ConfigFlags(18);
    public static final ConfigFlags EXPERIMENT_ENABLED = new ConfigFlags(19);

    /**
     * The boxed result is an Integer, Long, String or Boolean depending on the index, so callers
     * must cast to the type their constant yields.
     */
    @Override
    public Object getValue() {
        // Each case except the default first reads the flag registry.
        switch (index) {
            case 1: {
                // Reading this static field initializes FlagRegistry on first use, before any flag
                // lookup runs.
                List flags = FlagRegistry.flags;
                // The result of get() is discarded, so this call is made only for what it does
                // before the lookup below.
                com.google.android.gms.internal.measurement.b3_2.y.get();
                // The flag is read as a Long with default argument 50 and narrowed by an int cast,
                // which keeps only the low 32 bits: 50L becomes Integer 50, but a value above
                // Integer.MAX_VALUE would wrap.
                return Integer.valueOf((int) ((Long) com.google.android.gms.internal.measurement.d3_2.a.f(21, 50L, "measurement.experiment.max_ids").get()).longValue());
            }
            case 2: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return Integer.valueOf((int) ((Long) com.google.android.gms.internal.measurement.d3_2.a.f(3, 100L, "measurement.max_bundles_per_iteration").get()).longValue());
            }
            case 3: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return Integer.valueOf((int) ((Long) com.google.android.gms.internal.measurement.d3_2.a.f(67, 100L, "measurement.upload.max_bundles").get()).longValue());
            }
            case 4: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                // String lookups pass the key before the default, here "https", while Long lookups
                // put the default before the key.
                return (String) com.google.android.gms.internal.measurement.d3_2.a.i(60, "measurement.rb.attribution.uri_scheme", "https").get();
            }

            case 5: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return (Long) com.google.android.gms.internal.measurement.d3_2.a.f(12, 3600000L, "measurement.session.engagement_interval").get();
            }
            case 6: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return (String) com.google.android.gms.internal.measurement.d3_2.a.i(13, "measurement.rb.attribution.event_params", "value|currency").get();
            }
            case 7: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return (Long) com.google.android.gms.internal.measurement.d3_2.a.f(57, 864000000L, "measurement.rb.attribution.max_queue_time").get();
            }
            case 8: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                // The default argument 0L narrows to Integer 0.
                return Integer.valueOf((int) ((Long) com.google.android.gms.internal.measurement.d3_2.a.f(25, 0L, "measurement.rb.attribution.max_trigger_uris_queried_at_once").get()).longValue());
            }

            case 9: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                // Boolean lookups take the key and then the default, here true.
                return (Boolean) com.google.android.gms.internal.measurement.d3_2.a.b(31, "measurement.config.notify_trigger_uris_on_backgrounded", true).get();
            }
            case 10: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                // This lookup's key is a bare number rather than a dotted name.
                return (Long) com.google.android.gms.internal.measurement.d3_2.a.f(11, 3600000L, "45769094").get();
            }
            case 11: {
                List flags = FlagRegistry.flags;
                // The cast throws ClassCastException if the nested field holds another type. The
                // returned value comes from a separate static, and no key or default is passed.
                com.google.android.gms.internal.measurement.y3 supplier = (com.google.android.gms.internal.measurement.y3) com.google.android.gms.internal.measurement.x3_2.y.q.q;
                return (Boolean) com.google.android.gms.internal.measurement.z3_2.a.get();
            }
            case 12: {
                List flags = FlagRegistry.flags;
                n5_2 supplier = (n5_2) m5_2.y.q.q;
                return (Boolean) o5_2.a.get();
            }
            case 13: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.v3_2 supplier = (com.google.android.gms.internal.measurement.v3_2) com.google.android.gms.internal.measurement.u3_2.y.q.q;
                return (Boolean) com.google.android.gms.internal.measurement.w3_2.a.get();
            }
            case 14: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return Integer.valueOf((int) ((Long) com.google.android.gms.internal.measurement.d3_2.a.f(70, 1000L, "measurement.upload.max_events_per_bundle").get()).longValue());
            }
            case 15: {
                List flags = FlagRegistry.flags;
                // Cases 15 and 16 go through a different registry and lookup object than the d3_2
                // cases, but use the same key-then-default Boolean form.
                q4_2.y.get();
                return (Boolean) s4_2.a.b(1, "measurement.rb.attribution.client2", true).get();
            }
            case 16: {
                List flags = FlagRegistry.flags;
                q4_2.y.get();
                return (Boolean) s4_2.a.b(4, "measurement.rb.attribution.service.enable_max_trigger_uris_queried_at_once", true).get();
            }
            // Case 0 sits out of numeric order, but switch matching ignores order, so
            // TEST_CACHED_LONG_FLAG still lands here with -1 as its default argument.
            case 0: {
                List flags = FlagRegistry.flags;
                n4_2.y.get();
                return (Long) p4.a.f(1, -1L, "measurement.test.cached_long_flag").get();
            }
            case 18: {
                List flags = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b3_2.y.get();
                return (Long) com.google.android.gms.internal.measurement.d3_2.a.f(0, 10000L, "measurement.ad_id_cache_time").get();
            }

            // Catches index 19 and every index without its own case. Wrapping the value in a new
            // Boolean means each call returns a distinct instance.
            default: {
                com.google.android.gms.internal.measurement.l4_2 supplier = (com.google.android.gms.internal.measurement.l4_2) com.google.android.gms.internal.measurement.j4_2.y.q.q;
                return new Boolean(((Boolean) com.google.android.gms.internal.measurement.m4_2.a.get()).booleanValue());
            }
            // Index 17 still matches here even though the case is listed after default, because a
            // switch picks its case by value, not by position.
            case 17: {
                List flags = FlagRegistry.flags;
                x4_2 supplier = (x4_2) w4_2.y.q.q;
                return (Boolean) y4.b.get();
            }
        }
    }

    @Override
    public void onInit() {

    }

    // Keeps the first and the last 512 frames of traces longer than 1024 frames.
    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // An array of exactly 1024 frames is returned as is, without a copy. A null array throws
        // NullPointerException when its length is read.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(stackTrace, 0, trimmed, 0, 512);
        // Example: with 1500 frames, indices 0 to 511 fill slots 0 to 511, then indices 988 to
        // 1499 fill slots 512 to 1023, and the middle 476 frames are dropped.
        System.arraycopy(stackTrace, stackTrace.length - 512, trimmed, 512, 512);
        return trimmed;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void onEnd(String result, long value) {

    }

    /**
     * The first argument is one hour (3600000 ms) past the current wall-clock time, taken from
     * System.currentTimeMillis rather than from the clock parameter. Every other argument is a
     * constant.
     */
    public static settings.Settings createConfig(time.Clock clock) {
        return new settings.Settings(System.currentTimeMillis() + 3600000, new z9_2(8, 9), new b6_2(true, false, false), 10.0, 1.2, 60);
    }

    @Override
    public settings.Settings parseConfig(time.Clock clock, JSONObject json) {
        // Each call returns a fresh instance of the same fixed settings, so the JSON content does
        // not affect the result.
        return createConfig(clock);
    }

    /**
     * Stores the local version in field a, the remote version in b, and a verdict in c.
     */
    @Override
    public v0_2 resolveStatus(Context context, String str, modules.VersionSource versions) {
        switch (index) {
            default:
                v0_2 status = new v0_2();
                int localVersion = versions.getLocalVersion(context, str);
                status.a = localVersion;
                // The remote lookup passes true only when no local version exists (local is 0),
                // and false otherwise.
                int remoteVersion = localVersion != 0 ? versions.getRemoteVersion(context, str, false) : versions.getRemoteVersion(context, str, true);
                status.b = remoteVersion;
                int i = status.a;
                // c is 0 when both versions are 0, -1 when local is at least remote, and 1
                // otherwise. For example, local 3 with remote 5 gives 1, local 5 with remote 5
                // gives -1, and 0 with 0 gives 0.
                status.c = i == 0 && remoteVersion == 0 ? 0 : i >= remoteVersion ? -1 : 1;
                return status;
            // Index 28 checks the remote version first and reads the local one only when remote is
            // 0, so remote 4 gives c = 1 without a local lookup.
            case 28:
                v0_2 selection = new v0_2();
                selection.b = versions.getRemoteVersion(context, str, true);
                if (selection.b != 0) {
                    selection.c = 1;
                } else {
                    selection.a = versions.getLocalVersion(context, str);
                    // When both versions are 0, c keeps whatever value the v0_2 constructor gave
                    // it.
                    if (selection.a != 0) {
                        selection.c = -1;
                    }
                }
                return selection;
        }
    }
}
