package app.messages

/** Remembers the md5 of the last processed features response. */
class FeatureCache {
    /**
     * Stays null until a response is processed, so the first md5 never matches.
     */
    @JvmField
    var md5: String? = null
}
