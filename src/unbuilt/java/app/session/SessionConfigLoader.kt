/*
 * load copies every configs value from the owner's data store into its reference; loadFirst
 * returns only the first value.
 */
package app.session

import kotlinx.coroutines.flow.first

class SessionConfigLoader(val owner: SessionConfigsStore) {
    suspend fun load() {
        owner.dataStore.data.collect(ConfigCollector(owner.configsReference))
    }

    suspend fun loadFirst() = owner.dataStore.data.first()
}
