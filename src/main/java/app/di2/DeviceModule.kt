/*
 * Hands out a new FacebookLoginHelper on every createDeviceInfo call and holds no state.
 */
package app.di2

import app.ticket.FacebookLoginHelper

class DeviceModule {

    fun createDeviceInfo(): FacebookLoginHelper = FacebookLoginHelper()
}
