/*
 * Returns the gateway's answer as a String; turning it into a payment state is up to the caller.
 */
package network

import request.StatusRequest

/**
 * Sends a payment status request to the payment gateway and returns the status it answers.
 */
interface HttpClient {

    fun sendStatusRequest(request: StatusRequest): String
}
