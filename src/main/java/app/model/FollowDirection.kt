/*
 * Enum with two values, FOLLOWING and FOLLOWERS, naming a follow direction.
 */
package app.model

enum class FollowDirection {
    FOLLOWING,
    FOLLOWERS,
}
