/*
 * Holds only a lateinit cookie store; reading it before injection throws
 * UninitializedPropertyAccessException.
 */
package app.photo

import app.ticket.CookieStore
import javax.inject.Inject

/**
 * Photo screen part that the application component (app.di.AppComponent.inject) gives the cookie
 * store, so image requests carry the session cookies.
 */
class PhotoHolder {
    @Inject lateinit var cookieStore: CookieStore
}
