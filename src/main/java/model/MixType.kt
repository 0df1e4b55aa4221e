/*
 * Lists what a MixData row can open, each type identified by its position.
 */
package model

/**
 * What a MixData row opens. MixData.type holds the ordinal (common.MediaTypes.fromName gives it
 * from the JSON "type" name), so the order is fixed: 3 is the plain url that MixData(3, url) opens,
 * 6 a video and 9 a video list (the home screen's tabs and chat play those).
 */
enum class MixType {
    Web,
    TabStripTable,
    OpenPageMap,
    OpenDialLog,
    OpenTableInfo,
    LoadMap,
    Video,
    OpenFacebookProfile,
    OpenFacebookPage,
    VideoList,
    /**
     * New types go after this one; inserting or reordering would shift every later ordinal and
     * change what stored indexes mean.
     */
    AppAdScreen;

    companion object {
        /** The type stored as index; null for an index no type has. */
        @JvmStatic
        fun indexOf(index: Int): MixType? = values().getOrNull(index)
    }
}
