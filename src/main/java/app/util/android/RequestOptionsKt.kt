/*
 * Glide options showing the default avatar when the model is null, while loading and on error.
 */
package app.util.android

import links.DrawableRes
import com.bumptech.glide.request.RequestOptions

/**
 * Each call builds a new RequestOptions instance.
 */
fun defaultAvatarOptions(): RequestOptions =
    RequestOptions()
        .fallback(DrawableRes.defaultAvatar)
        .placeholder(DrawableRes.defaultAvatar)
        .error(DrawableRes.defaultAvatar)
