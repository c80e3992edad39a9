/*
 * Creates an InviteFollowerViewModel by passing the social API, a Jackson ObjectMapper and a
 * FollowerRepository straight to its constructor, without keeping any state.
 */
package invite

import app.core.FollowerRepository
import app.social.api.SocialApi as InviteApiDescription
import com.fasterxml.jackson.databind.ObjectMapper
import invite3.InviteFollowerViewModel

class InviteRepositoryProvider {

    fun createInviteRepository(
        api: InviteApiDescription,
        mapper: ObjectMapper,
        userRepository: FollowerRepository
    ): InviteFollowerViewModel = InviteFollowerViewModel(api, mapper, userRepository)
}
