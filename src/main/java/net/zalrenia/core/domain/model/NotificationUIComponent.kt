/*
 * Marker interface with no members, implemented in these files by Notification.
 */
package net.zalrenia.core.domain.model

interface NotificationUIComponent
