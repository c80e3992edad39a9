/*
 * Holds the fixed list of user profile field names that count as editable.
 */
package app.response

object UserEditableFields {
    val editableFields = arrayOf("phone", "email", "firstName", "lastName", "bio")
}
