/*
 * Tracks a validation state for each form input, and every input starts as DEFAULT. Callers mark
 * inputs as error or valid, then ask which inputs are in error, which are untouched, or whether
 * all are valid.
 */
package app.bind

import form.FormInput

/**
 * Validates list of input fields before continuing by submitting form.
 */
class FormValidator(vararg field: FormInput) {

    private val entries = field.map { FormInputEntry(it, InputState.DEFAULT) }

    private fun filterByState(state: InputState) = entries
        .filter { it.state == state }
        .map { it.field }

    private fun setStateFor(formInput: FormInput, state: InputState) {
        // Throws NoSuchElementException for an input not passed to the constructor, and with
        // duplicate inputs only the first entry changes.
        entries.first { it.field == formInput }.state = state
    }

    fun getErrorInputs() = filterByState(InputState.ERROR)

    fun markError(formInput: FormInput) {
        setStateFor(formInput, InputState.ERROR)
    }

    fun markValid(formInput: FormInput) {
        setStateFor(formInput, InputState.VALID)
    }

    /**
     * Returns true when no fields were given, and returns false if any field is still DEFAULT.
     */
    fun isAllValid(): Boolean {
        entries.forEach {
            if (it.state != InputState.VALID)
                return false
        }

        return true
    }

    fun getDefaultInputs() = filterByState(InputState.DEFAULT)

    private data class FormInputEntry(val field: FormInput, var state: InputState)

    private enum class InputState {

        DEFAULT,

        ERROR,

        VALID

    }

}
