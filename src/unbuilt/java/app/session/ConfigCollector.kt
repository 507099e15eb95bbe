/*
 * Flow collector that stores each emitted SessionConfigs in a shared AtomicReference, so readers
 * get the latest value.
 */
package app.session

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

class ConfigCollector(val valueRef: AtomicReference<SessionConfigs>) : FlowCollector<SessionConfigs> {

    override suspend fun emit(value: SessionConfigs) {
        valueRef.set(value)
    }
}
