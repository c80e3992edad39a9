/*
 * Nullable text line among notification components, compared through EqualityItem.
 */
package app.listitems

import app.diff.EqualityItem
import net.zalrenia.core.domain.model.NotificationUIComponent

class NotificationTextItem(s: String?) : EqualityItem<String>(s), NotificationUIComponent
