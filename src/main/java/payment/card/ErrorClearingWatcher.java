/*
 * Removes the error from one TextInputLayout on every text change reported to this watcher; the
 * other two callbacks do nothing.
 */
package payment.card;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import helpers.Preconditions;

public class ErrorClearingWatcher implements TextWatcher {

    private TextInputLayout layout;

    public ErrorClearingWatcher(TextInputLayout dependentTextInputLayout) {
        // A null layout is rejected here, so onTextChanged can call it without a check.
        Preconditions.checkNotNull(dependentTextInputLayout, "dependentTextInputLayout is not nullable");
        this.layout = dependentTextInputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* no op */ }
    @Override
    public void afterTextChanged(Editable s) { /* no op */ }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passing null to setError clears any shown error text.
        layout.setError(null);
    }
}
