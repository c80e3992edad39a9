/*
 * Receives a follower's images, possibly null, together with the follower and user ids.
 */
package app.storage

import net.zalrenia.core.domain.response.model.FollowerImage

interface FollowerImageCallback {

    fun onImages(followerId: Long, userId: Long, images: List<FollowerImage>?)
}
