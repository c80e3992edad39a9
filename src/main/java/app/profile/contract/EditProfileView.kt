/*
 * Callbacks through which a presenter reports profile loads, save results and phone or per-field
 * validation errors.
 */
package app.profile.contract

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Follower

interface EditProfileView : BaseView {

    fun showSaveSuccess()

    fun showProfile(user: Follower)

    fun showPhoneError()

    fun showSaveFailed()

    fun showFieldError(field: String?, error: Int)

}
