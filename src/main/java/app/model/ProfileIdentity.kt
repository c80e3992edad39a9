/*
 * Identifies a profile by id and type; profileEquals builds the key "id:typeName".
 */
package app.model

import net.zalrenia.core.domain.model.ObjectType

interface ProfileIdentity {
    fun profileId(): Long
    fun profileType(): ObjectType
    fun profileEquals(): String = "${profileId()}:${profileType().name}"
}
