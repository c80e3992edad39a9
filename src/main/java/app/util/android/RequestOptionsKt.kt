package app.util.android

import links.DrawableRes

/**
 * Passes the same default avatar drawable to all three option calls.
 */
fun defaultAvatarOptions(): n2.f_2 =
    n2.f_2()
        .n(DrawableRes.defaultAvatar)
        .d0(DrawableRes.defaultAvatar)
        .m(DrawableRes.defaultAvatar)
