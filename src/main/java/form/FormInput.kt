/*
 * Send fieldName to the server, not name(): PASSWORD, for example, maps to passwordFirst.
 */
package form

/**
 * Registration and password form fields. fieldName is the field's name in the registration form
 * the server validates (the same names as CompleteRegistrationRequest).
 */
enum class FormInput(val fieldName: String) {
    FIRSTNAME("firstName"),
    LASTNAME("lastName"),
    PASSWORD("passwordFirst"),
    PASSWORD_CONFIRM("passwordSecond")
}
