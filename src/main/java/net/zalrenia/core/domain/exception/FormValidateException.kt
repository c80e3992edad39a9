/*
 * Declares an Exception that carries the FormInput it concerns along with an optional message.
 */
package net.zalrenia.core.domain.exception

import form.FormInput

class FormValidateException(val formInput: FormInput, message: String?) : Exception(message)
