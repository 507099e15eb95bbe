/*
 * Picks a sampling rate: a local override in [0, 1] wins, otherwise a remote value in [0, 1],
 * otherwise 1.0. resolve updates local settings before remote ones.
 */
package app.session

class SamplingRateResolver(
    val localOverrideSettings: SettingsSource,
    val remoteSettings: SettingsSource,
) {

    fun getSamplingRate(): Double {
        val local = localOverrideSettings.samplingRate()?.toDouble()
        // Out-of-range values such as 1.5 or -0.2 are skipped, not clamped, so lookup falls
        // through to the next source.
        if (local != null && local in 0.0..1.0) {
            return local
        }

        val remote = remoteSettings.samplingRate()?.toDouble()
        if (remote != null && remote in 0.0..1.0) {
            return remote
        }

        val default = 1.0
        return default
    }

    suspend fun resolve() {
        localOverrideSettings.updateSettings()
        remoteSettings.updateSettings()
    }
}
