/*
 * valueOf throws IllegalArgumentException for a name that matches no MixType constant.
 */
package common

import model.MixType

/** Turns a media JSON "type" name into the Int kept in MixData.type, read back by MixType.indexOf. */
object MediaTypes {
    fun fromName(name: String): Int = MixType.valueOf(name).ordinal
}
