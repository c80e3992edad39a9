/*
 * Profile of UNKNOWN type whose id is taken from the instance's hash code.
 */
package app.model

import net.zalrenia.core.domain.model.ObjectType

class UnknownProfile : ProfileIdentity {
    override fun profileId(): Long = hashCode().toLong()

    override fun profileType(): ObjectType = ObjectType.UNKNOWN

    override fun profileEquals() = super.profileEquals()
}
