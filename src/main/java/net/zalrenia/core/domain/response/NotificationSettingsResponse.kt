/*
 * Response holding an optional list of notification categories, extending BaseResponse.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.NotificationCategory

data class NotificationSettingsResponse(
        var categories: List<NotificationCategory>? = null
) : BaseResponse()
