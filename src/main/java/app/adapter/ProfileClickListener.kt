/*
 * Callbacks for profile clicks with a follow flag and profile actions with optional settings.
 */
package app.adapter

import net.zalrenia.core.domain.model.ObjectType

interface ProfileClickListener {
    fun onProfileClick(type: ObjectType, id: Long, follow: Boolean)
    fun onProfileAction(type: ObjectType, id: Long, settings: String?)
}
