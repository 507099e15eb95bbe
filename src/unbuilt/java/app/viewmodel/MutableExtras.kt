package app.viewmodel

/**
 * [Extras] implementation backed by a mutable map.
 *
 * @param initialExtras extras to be added to the new instance
 */
class MutableExtras @JvmOverloads constructor(initialExtras: Extras = EmptyExtras.INSTANCE) : Extras() {
    /**
     * Starts with every entry of initialExtras, copied in at construction.
     */
    init {
        map.putAll(initialExtras.map)
    }
}
