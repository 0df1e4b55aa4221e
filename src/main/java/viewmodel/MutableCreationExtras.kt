package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [CreationExtras] that starts with a copy of the entries of the given extras.
 */
class MutableCreationExtras(
    initialExtras: CreationExtras,
) : CreationExtras() {

    /**
     * Starts with no entries.
     */
    constructor() : this(Empty)

    /**
     * Entries are copied once; later changes to initialExtras are not seen here.
     */
    init {
        this.map.putAll(initialExtras.map)
    }
}
