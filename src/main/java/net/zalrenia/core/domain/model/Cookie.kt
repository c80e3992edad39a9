package net.zalrenia.core.domain.model

import android.text.TextUtils
import java.util.LinkedList

/**
 * A cookie parsed from a header value.
 */
class Cookie private constructor(
        /** A key string.  */
        val name: String,
        /** A value string.  */
        val value: String,
        /** A language.  */
        val language: String) {
	
	companion object {
		
		/**
		 * Parse a Cookie string and construct a Cookie instance.
		 */
		private fun parse(string: String, language: String?): Cookie? {
			if( TextUtils.isEmpty(string) ) {
				return null
			}
			
			// Only the first "; "-separated element is used, and the attributes after it are
			// ignored.
			val elements = string.split("; ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			
			if( elements.isEmpty() ) {
				return null
			}
			
			// There must be "=" in the first element.
			val values = elements[0].split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }.toTypedArray()
			
			// "a=b=c" splits at the first "=" only and keeps "b=c" as the value. "a=" loses its empty
			// tail and returns null.
			if( values.size < 2 ) {
				return null
			}
			
			return Cookie(values[0], values[1], language ?: "en")
		}
		
		fun parseAll(headers: List<String>): List<Cookie> {
			val cookies = LinkedList<Cookie>()
			for( cookieString in headers ) {
				val c = parse(cookieString)
				if( c != null ) {
					cookies.add(c)
				}
			}
			return cookies
		}
		
		fun parse(cookieString: String?): Cookie? {
			// This always passes a null language, so every parsed cookie gets "en".
			return if( cookieString != null ) Cookie.parse(cookieString, null) else null
		}
		
	}
	
	/**
	 * Convert to a String that is set for a cookie field.
	 */
	override fun toString(): String {
		// The trailing "; " is part of the output.
		return StringBuilder(name).append('=').append(value).append("; ").toString()
	}
}
