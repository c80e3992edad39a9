/*
 * Generates the social API client from the given Retrofit instance.
 */
package invite

import app.social.api.SocialApi as InviteApiDescription
import retrofit2.Retrofit

class InviteApiProvider {

    fun createInviteApi(retrofit: Retrofit): InviteApiDescription = retrofit.create(InviteApiDescription::class.java)
}
