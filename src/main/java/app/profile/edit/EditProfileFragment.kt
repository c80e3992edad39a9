/*
 * Shows a profile form driven by UserInfoPresenter: the presenter fills it through showProfile,
 * and the save button reads the trimmed fields into a new Follower, shows a blocking progress
 * dialog and calls saveUser. Each result callback dismisses that dialog and clears every field
 * error before showing a snackbar or one field error, and success also goes back after one second.
 * Tapping the avatar opens a three-option sheet whose camera and library choices run through
 * ImagePicker, pass the file to the AvatarUploadPresenter screen, and reload user info when it
 * returns. View creation also sets field icons and autofill hints, and it can focus one field
 * chosen by the "custom" argument.
 */
package app.profile.edit

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.account.AvatarUploadPresenter
import app.bind.ImagePicker
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.StringIds
import app.ids.StyleIds
import app.ids.ViewIds
import app.login.UserInfoPresenter
import mvp.PresenterBinding
import app.profile.contract.EditProfileView
import app.ticket.DrawableCache
import app.ui.dialogs.ThreeOptionBottomSheet
import app.ui.drawable.OffsetDrawable
import ui.fragment.BaseMvpFragment
import app.response.UserEditableFields
import app.util.InputErrors
import app.util.TextFormats
import app.util.android.defaultAvatarOptions
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import net.zalrenia.app.feature.all.ui.widget.compat.TextInputEditTextCompat
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.ui.activity.BaseActivity
import net.zalrenia.core.ui.widget.AvatarView
import net.zalrenia.core.ui.widget.QuickMenuSheet
import java.io.File

@PresenterBinding(UserInfoPresenter::class)
class EditProfileFragment : BaseMvpFragment<UserInfoPresenter>(), EditProfileView {

    override val toolbarTitle: CharSequence? get() = getString(StringIds.editProfile)

    /**
     * Holds pending pick or camera state, so it is saved in onSaveInstanceState and restored in
     * onViewCreated to survive recreation.
     */
    private val imagePicker = ImagePicker()
    /**
     * Created on the first save and reused afterwards; until then it is null, so
     * dismissProgressDialog does nothing.
     */
    private var dialog: AlertDialog? = null

    /**
     * Clearing the scroll flags pins the toolbar so it does not collapse while the form scrolls;
     * the cast throws ClassCastException if the toolbar's parent is not an AppBarLayout, and the
     * method returns early when there is no activity or toolbar.
     */
    override fun onActionBarReady(ab: ActionBar) {
        ab.setDisplayHomeAsUpEnabled(true)
        (activity?.findViewById<Toolbar>(ViewIds.toolbar) ?: return)
            .apply {
                layoutParams = (layoutParams as AppBarLayout.LayoutParams).apply {
                    setScrollFlags(0)
                }
            }
    }

    /**
     * The !! holds because "phone" always maps to a view in findInputField, provided the
     * fragment's view still exists.
     */
    override fun showPhoneError() {
        dismissProgressDialog()
        clearFieldErrors()
        InputErrors.setEditTextErrorRes(findInputField("phone")!!, StringIds.errorInvalidPhone)
    }

    override fun hideProgress() {
        dismissProgressDialog()
    }

    override fun showSaveFailed() {
        dismissProgressDialog()
        clearFieldErrors()
        view?.let { makeSnackbar(it, StringIds.profileSaveFailed, 0).show() }
    }

    /**
     * Field keys must match the strings in findInputField; a null or unknown key only clears the
     * old errors without setting a new one.
     */
    override fun showFieldError(field: String?, error: Int) {
        dismissProgressDialog()
        clearFieldErrors()
        val inputField = findInputField(field)
        inputField?.let {
            InputErrors.setEditTextErrorRes(it, errorMessageFor(error))
        }
    }

    /**
     * Only names that findInputField knows are cleared, since mapNotNull drops the rest; clearing
     * before setting means at most one field shows an error.
     */
    private fun clearFieldErrors() {
        UserEditableFields.editableFields.mapNotNull { findInputField(it) }.forEach {
            InputErrors.setEditTextError(it, null)
        }
    }

    override fun showSaveSuccess() {
        dismissProgressDialog()
        clearFieldErrors()
        view?.let { makeSnackbar(it, StringIds.profileSaved, 0).show() }

        // The one-second delay leaves the success snackbar visible before leaving, and activity?.
        // skips the back press if the fragment has been detached by then.
        postDelayed2({
            activity?.onBackPressed()
        }, 1000)
    }

    /**
     * The email field is always disabled, so email is read-only here, and a null email is never
     * set because null == false is false. Glide's clear cancels any earlier avatar load so a late
     * response cannot replace the image of the "cut" variant loaded next.
     */
    override fun showProfile(user: Follower) {
        requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput).setText(user.firstName)
        requireView().findViewById<TextInputEditText>(ViewIds.lastNameInput).setText(user.lastName)

        // Facebook placeholder addresses are not shown in the form
        if (user.email?.endsWith("@facebook.com") == false) {
            requireView().findViewById<TextInputEditTextCompat>(ViewIds.emailInput).setText(user.email)
        }

        requireView().findViewById<TextInputEditTextCompat>(ViewIds.emailInput).isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.phoneInput).setText(user.phone)
        requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput).setText(user.bio)

        requireView().findViewById<AvatarView>(ViewIds.avatarView).apply {
            Glide.with(this@EditProfileFragment).clear(this)
            Glide.with(this@EditProfileFragment)
                .load(user.getImage("cut"))
                .apply(defaultAvatarOptions())
                .into(this)
        }
    }

    /**
     * A crop result reloads user info whatever its resultCode, so the avatar refreshes; every
     * other result goes to imagePicker, which calls the file listener set in onViewCreated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CROP_IMAGE) {
            presenter.loadUserInfo()
        } else {
            imagePicker.onActivityResult(requireContext(), requestCode, resultCode, data)
        }
    }

    /**
     * The request code marks the return in onActivityResult; if the picker ever used the same
     * code, its results would be treated as crop results.
     */
    private fun cropImage(file: File) {
        val context = requireContext()
        startActivityForResult(
            AvatarUploadPresenter.Companion.newIntent(context, file),
            REQUEST_CROP_IMAGE
        )
    }

    /**
     * Tracking is skipped when no activity is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            presenter.trackScreenOpened(it, savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentEditProfile, container, false)
    }

    /**
     * Up navigation finishes the whole activity instead of popping the back stack, and returning
     * true consumes the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        imagePicker.onSaveState(bundle)
    }

    private fun deleteProfilePicture() {
        presenter.loadFollower()
    }

    /**
     * Builds a new Follower holding only the form values, all trimmed. A blank email becomes null
     * (for example "  " trims to "" and so to null), while an empty bio stays "" and a null bio
     * text also becomes "".
     */
    private fun readFollowerFromForm(): Follower {
        return Follower().apply {
            firstName = requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput).text.toString().trim()
            lastName = requireView().findViewById<TextInputEditText>(ViewIds.lastNameInput).text.toString().trim()
            requireView().findViewById<TextInputEditTextCompat>(ViewIds.emailInput).text?.trim().toString().let {
                if (it.isEmpty()) {
                    email = null
                } else {
                    email = it
                }
            }
            bio = requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput).text?.toString()?.trim() ?: ""
            phone = requireView().findViewById<TextInputEditText>(ViewIds.phoneInput).text.toString().trim()
        }
    }

    private fun dismissProgressDialog() {
        dialog?.dismiss()
    }

    /**
     * Maps the presenter's field keys to their inputs; any other key, including null, gives null,
     * and requireView throws once the view is gone.
     */
    private fun findInputField(field: String?): TextInputEditText? {
        return when (field) {
            "firstName" -> requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput)
            "lastName" -> requireView().findViewById<TextInputEditText>(ViewIds.lastNameInput)
            "bio" -> requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput)
            "email" -> requireView().findViewById<TextInputEditTextCompat>(ViewIds.emailInput)
            "phone" -> requireView().findViewById<TextInputEditText>(ViewIds.phoneInput)
            else -> null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picker state is restored before the listener is attached, so a pick that finishes
        // after recreation still reaches cropImage.
        imagePicker.onRestoreState(savedInstanceState)
        imagePicker.setOnFileListener {
            cropImage(it)
        }

        requireView().findViewById<AvatarView>(ViewIds.avatarView).apply {
            addIcon(AvatarView.Position.BOTTOM_RIGHT, DrawableIds.avatarEditBadge, null, true)
            // The keyboard is dismissed first so it does not cover the bottom sheet.
            setOnClickListener {
                (activity as? BaseActivity)?.dismissKeyboard()
                showPhotoOptions()
            }
        }

        // setCompoundDrawables uses each drawable's existing bounds rather than its intrinsic
        // size, so the cached icons need their bounds before they are attached below.
        val drawableCache = DrawableCache().apply {
            addDrawable(requireContext(), DrawableIds.icPerson)
            addDrawable(requireContext(), DrawableIds.icEmail)
            addDrawable(requireContext(), DrawableIds.icPhone)
            addDrawable(requireContext(), DrawableIds.icBio)
            applyGravity()
        }
        requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput).setCompoundDrawables(drawableCache.getDrawable(DrawableIds.icPerson), null, null, null)
        requireView().findViewById<TextInputEditText>(ViewIds.lastNameInput).setCompoundDrawables(drawableCache.getDrawable(DrawableIds.icPerson), null, null, null)
        requireView().findViewById<TextInputEditTextCompat>(ViewIds.emailInput).setCompoundDrawables(drawableCache.getDrawable(DrawableIds.icEmail), null, null, null)
        requireView().findViewById<TextInputEditText>(ViewIds.phoneInput).setCompoundDrawables(drawableCache.getDrawable(DrawableIds.icPhone), null, null, null)
        // The offset is the bio field's top padding plus 2 dp, so a top padding of 16 px and 4 px
        // from dpToPx gives a 20 px shift; width comes from the cached bounds and height from the
        // intrinsic height.
        drawableCache.getDrawable(DrawableIds.icBio)?.let { drawable ->
            // Shift the multi-line bio icon down to line up with the first text line
            val drawableWrapper = OffsetDrawable(drawable)
            val drawablePadding = TextFormats.dpToPx(requireContext(), 2f)
            drawableWrapper.setVerticalOffset(requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput).paddingTop + drawablePadding)
            drawableWrapper.setBounds(0, 0, drawable.bounds.width(), drawable.intrinsicHeight)
            requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput).setCompoundDrawables(drawableWrapper, null, null, null)
        }

        // The autofill properties used in configureAutofill exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configureAutofill()
        }

        requireView().findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet).addTextButton(getString(StringIds.save)) {
            submitProfile()
        }

        // The "custom" argument is a FocusTarget ordinal with a default of 0 (NONE); for example 2
        // selects PHONE, and a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        val focusTarget = arguments?.getInt("custom", 0) ?: 0
        focusOnPreDraw(view, FocusTarget.values()[focusTarget])
    }

    /**
     * The ordinals are read from the fragment arguments, so reordering these constants changes
     * which field a caller focuses.
     */
    enum class FocusTarget {
        NONE,
        NAME,
        PHONE,
        BIO
    }

    /**
     * Waits for the first pre-draw so the fields are laid out before focus is requested. The
     * listener removes itself so it runs once; NONE returns without opening the keyboard, and
     * returning true lets the frame draw.
     */
    private fun focusOnPreDraw(view: View, target: FocusTarget) {
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                when (target) {
                    FocusTarget.NAME -> requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput).requestFocus()
                    FocusTarget.PHONE -> requireView().findViewById<TextInputEditText>(ViewIds.phoneInput).requestFocus()
                    FocusTarget.BIO -> requireView().findViewById<TextInputEditTextCompat>(ViewIds.bioInput).requestFocus()
                    else -> {
                        return true
                    }
                }
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                return true
            }
        })
    }

    /**
     * The name fields are excluded from autofill and the phone field gets a phone hint.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun configureAutofill() {
        requireView().findViewById<TextInputEditText>(ViewIds.firstNameInput).importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        requireView().findViewById<TextInputEditText>(ViewIds.lastNameInput).importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        requireView().findViewById<TextInputEditText>(ViewIds.phoneInput).setAutofillHints(View.AUTOFILL_HINT_PHONE)
    }

    /**
     * The dialog cannot be cancelled, so it stays up until a presenter callback dismisses it.
     */
    private fun showProgressDialog() {
        if (dialog == null) {
            dialog = ProgressDialog(context, StyleIds.progressDialog).apply {
                setMessage(getString(StringIds.savingProfile))
                setCancelable(false)
            }
        }
        dialog?.show()
    }

    /**
     * The primary action opens the camera, the secondary opens the library and the tertiary is the
     * delete option.
     */
    private fun showPhotoOptions() {
        ThreeOptionBottomSheet.newInstance().apply {
            onSecondaryAction = {
                pickPhotoFromLibrary()
            }

            onPrimaryAction = {
                takePhotoWithCamera()
            }

            onTertiaryAction = {
                deleteProfilePicture()
            }
        }.show(requireFragmentManager(), "PickPhotoDialog")
    }

    private fun pickPhotoFromLibrary() {
        imagePicker.startPick(this)
    }

    private fun takePhotoWithCamera() {
        imagePicker.startCamera(this)
    }

    /**
     * The form is read before the dialog appears; the presenter answers through the
     * EditProfileView callbacks, each of which dismisses the dialog.
     */
    private fun sendProfileUpdate() {
        val follower = readFollowerFromForm()
        showProgressDialog()
        presenter.saveUser(follower)
    }

    /**
     * Maps the presenter's error codes: 0 means empty and 1 means invalid, and any other code,
     * such as 5, gets the generic message.
     */
    private fun errorMessageFor(error: Int): Int {
        return when (error) {
            0 -> StringIds.errorFieldEmpty
            1 -> StringIds.errorFieldInvalid
            else -> StringIds.errorFieldGeneric
        }
    }

    /**
     * The keyboard is hidden before the save starts so it does not cover the progress dialog or
     * the result snackbar.
     */
    private fun submitProfile() {
        (activity as? BaseActivity)?.dismissKeyboard()
        sendProfileUpdate()
    }

    companion object {
        private const val REQUEST_CROP_IMAGE = 4
    }

}
