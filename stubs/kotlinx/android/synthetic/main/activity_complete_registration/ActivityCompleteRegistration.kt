// Stand-in for the kotlinx.android.synthetic properties of layout activity_complete_registration (the Kotlin Android
// Extensions plugin, which does not run with K2): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_complete_registration

import android.app.Activity
import net.zalrenia.app.R

/**
 * Every read looks the view up again, whereas the Kotlin Android Extensions cache the views they
 * find for each activity.
 */
val Activity.name: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.name)
val Activity.surname: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.surname)
val Activity.email: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.email)
val Activity.password: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.password)
val Activity.confirmPassword: com.google.android.material.textfield.TextInputEditText
    get() = findViewById(R.id.confirmPassword)
val Activity.nameLayout: com.google.android.material.textfield.TextInputLayout
    get() = findViewById(R.id.nameLayout)
val Activity.surnameLayout: com.google.android.material.textfield.TextInputLayout
    get() = findViewById(R.id.surnameLayout)
val Activity.passwordLayout: com.google.android.material.textfield.TextInputLayout
    get() = findViewById(R.id.passwordLayout)
val Activity.confirmPasswordLayout: com.google.android.material.textfield.TextInputLayout
    get() = findViewById(R.id.confirmPasswordLayout)
val Activity.scrollView: androidx.core.widget.NestedScrollView
    get() = findViewById(R.id.scrollView)
val Activity.finishButton: android.widget.Button
    get() = findViewById(R.id.finishButton)
