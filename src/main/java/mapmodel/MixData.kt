/*
 * Describes one entry by title and integer type, with optional text and link fields, where videos
 * can nest further MixData entries inside it.
 */
package mapmodel

data class MixData(val title: String,
                   val type: Int,
                   val subtitle: String?,
                   val avatar: String?,
                   val icon: String?,
                   val url: String?,
                   val vid: String?,
                   val fbid: String?,
                   val videos: List<MixData>?,
                   val ref: String?) {
    /**
     * Shortcut for url-only entries: title is empty and every other optional field, videos
     * included, is null.
     */
    constructor(type: Int, url: String) : this("", type, null, null, null, url, null, null, null, null)
}
