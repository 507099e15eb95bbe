package app.backup.json

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * The exclusion strategy of backups (kind 0 local file, kind 1 Drive): every booking field and
 * service name goes into the backup, so nothing is skipped.
 */
class BackupExclusionStrategy(val kind: Int) : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes) = false

    override fun shouldSkipClass(clazz: Class<*>) = false
}
