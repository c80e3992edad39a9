/*
 * Plain two-value enum with no fields; PROFILE has ordinal 0 and OTHERS ordinal 1.
 */
package feed

/**
 * Which link of a feed activity's text was tapped: the actor's own profile, or the list of the
 * other actors of the group.
 */
enum class UserListType {
    PROFILE,
    OTHERS
}
