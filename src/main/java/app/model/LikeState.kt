/*
 * Enumerates relationship states; the factory maps true to LIKE and false to UNLIKE.
 */
package app.model

enum class LikeState {
    UNLIKE,
    LIKE,
    DISLIKE,
    REQUEST,
    BLOCKED,
    YOU;

    companion object LikeStateFactory {
        fun fromBoolean(it: Boolean): LikeState = if (it) LIKE else UNLIKE
    }
}
