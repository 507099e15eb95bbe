package androidx.lifecycle

class ObserverWithState {
    lateinit var state: Lifecycle.State
    lateinit var observer: LifecycleEventObserver

    fun dispatchEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        val newState = event.targetState
        // While the observer runs, keep the lower of the current and the target state
        state = if (newState < state) newState else state
        // During the callback the observer sees the lower state, so it never appears ahead of the
        // event.
        observer.onStateChanged(owner, event)
        // Only after the observer returns does the state reach the event's target.
        state = newState
    }
}
