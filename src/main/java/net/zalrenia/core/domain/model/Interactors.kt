/*
 * Bundles the ApiService as db, the remote API and the user store.
 */
package net.zalrenia.core.domain.model

import api.GooutApi as RemoteApi
import app.config.ApiService
import storage.UserStore

data class Interactors(
    val db: ApiService,
    val api: RemoteApi,
    val user: UserStore
)
