// Stand-in for the kotlinx.android.synthetic properties of layout email_login (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.email_login

import androidx.fragment.app.Fragment
import net.zalrenia.app.R

/**
 * requireView throws while the fragment has no view, where the Kotlin Android Extensions give
 * null, and found views are not cached as they are there.
 */
val Fragment.toolbar: androidx.appcompat.widget.Toolbar
    get() = requireView().findViewById(R.id.toolbar)
val Fragment.formWrap: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.formWrap)
val Fragment.emailLayout: com.google.android.material.textfield.TextInputLayout
    get() = requireView().findViewById(R.id.emailLayout)
val Fragment.emailEdit: com.google.android.material.textfield.TextInputEditText
    get() = requireView().findViewById(R.id.emailEdit)
val Fragment.passwordLayout: com.google.android.material.textfield.TextInputLayout
    get() = requireView().findViewById(R.id.passwordLayout)
val Fragment.passwordEditText: com.google.android.material.textfield.TextInputEditText
    get() = requireView().findViewById(R.id.passwordEditText)
val Fragment.continueButton: android.widget.Button
    get() = requireView().findViewById(R.id.continueButton)
val Fragment.forgotPasswordButton: android.widget.Button
    get() = requireView().findViewById(R.id.forgotPasswordButton)
val Fragment.progressWrap: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.progressWrap)
val Fragment.progressMessage: android.widget.TextView
    get() = requireView().findViewById(R.id.progressMessage)
val Fragment.progressView: android.widget.TextView
    get() = requireView().findViewById(R.id.progressView)
