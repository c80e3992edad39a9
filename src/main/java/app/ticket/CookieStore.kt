/*
 * Keeps cookie strings in a private SharedPreferences set and turns them into a Cookie request
 * header. Building the store makes sure a "GF=" entry exists. saveFromResponse and addCookies
 * parse incoming cookies and hand them to mergeCookies, which writes the merged set back.
 * resetSession drops every entry except the GF one. buildCookieHeader joins whatever is stored at
 * that moment and then adds language and locality values.
 */
package app.ticket

import android.content.Context
import app.util.LocaleHelper
import okhttp3.Response
import net.zalrenia.core.domain.model.Cookie

class CookieStore(context: Context) {

    private val prefs = context.getSharedPreferences("cookie_jar", Context.MODE_PRIVATE)

    init {
        // Work on a copy, the set returned by SharedPreferences must not be modified
        val cookies = HashSet(prefs.getStringSet(Keys.PREF_COOKIES, HashSet<String>()) as HashSet<String>)
        // Seeds a GF entry only when no stored string starts with "GF="; its value is the current
        // time in milliseconds, ending in "; " like the other header parts.
        if (!hasGfCookie(cookies)) {
            cookies.add("GF=" + System.currentTimeMillis() + "; ")
            prefs.edit().putStringSet(Keys.PREF_COOKIES, cookies).apply()
        }
    }

    fun buildCookieHeader(): String {
        val incomeCookies = cookies
        val cookieBuilder = StringBuilder()
        // Each stored string is appended as-is with no separator added, so every entry must carry
        // its own "; " ending, as the seeded GF entry does; the set's iteration order decides the
        // cookie order.
        for (cookie in incomeCookies) {
            cookieBuilder.append(cookie)
        }
        cookieBuilder.append("language=").append(LocaleHelper.getLanguageCode()).append("; ")
        cookieBuilder.append("locality=").append("0").append("; ")
        return cookieBuilder.toString()
    }

    /**
     * Read from preferences on every access, so it reflects the latest queued apply().
     */
    val cookies: Set<String>
        get() = prefs.getStringSet(Keys.PREF_COOKIES, HashSet()) as Set<String>

    /**
     * Convenience method to parse response for cookies and save them to CookieStore for further usage
     */
    fun saveFromResponse(response: Response) {
        val headers = response.headers
        // Returns early when neither spelling of the header has a value; otherwise it looks up
        // both spellings as multimap keys.
        if (headers.get("set-cookie").isNullOrEmpty() && headers.get("Set-Cookie").isNullOrEmpty()) return
        val header = headers.toMultimap()["Set-Cookie"] ?: headers.toMultimap()["set-cookie"]
        val cookies = header?.let { Cookie.parseAll(it) } ?: emptyList()
        mergeCookies(cookies)
    }

    fun addCookies(cookies: String) {
        // Expects a header-style string such as "a=1; b=2", which yields two pieces; pieces that
        // Cookie.parse rejects are dropped.
        val splitCookies = cookies.split("; ")
        val okCookies = ArrayList<Cookie>()
        for (cookie in splitCookies) {
            Cookie.parse(cookie)?.let {
                okCookies.add(it)
            }
        }
        mergeCookies(okCookies)
    }

    fun resetSession() {
        // Remove all cookies except the GF
        val prevCookies = prefs.getStringSet(Keys.PREF_COOKIES, HashSet()) as HashSet<String>
        var gfCookie: String? = null
        // If several entries start with "GF=", the last one iterated wins.
        for (cookie in prevCookies) {
            if (cookie.startsWith("GF=")) {
                gfCookie = cookie
            }
        }
        if (gfCookie == null || gfCookie.isBlank()) {
            gfCookie = "GF=" + System.currentTimeMillis() + "; "
        }
        val newCookies = HashSet<String>()
        newCookies.add(gfCookie)
        // clear() wipes every key in this preference file, and then only the single GF entry is
        // written back.
        prefs.edit().clear().apply()
        prefs.edit().putStringSet(Keys.PREF_COOKIES, newCookies).apply()
    }

    fun saveCookies(value: Set<String>) {
        prefs.edit().putStringSet(Keys.PREF_COOKIES, value).apply()
    }

    /**
     * Merges the given okCookies with the saved ones
     */
    private fun mergeCookies(okCookies: List<Cookie>) {
        // Get saved cookies and merge
        val savedCookies = cookies as HashSet<String>
        // The result is rebuilt from scratch: incoming cookies first, then each saved entry whose
        // parsed name matches no incoming name. For example, saved {"a=1", GF} with incoming [a=2]
        // gives {a=2, GF}; saved entries that fail to parse are kept.
        val newCookies = HashSet<String>()
        if (savedCookies.isEmpty()) {
            for (cookie in okCookies) newCookies.add(cookie.toString())
        } else {
            // Prefer okCookie values to replace saved values
            for (okCookie in okCookies) {
                newCookies.add(okCookie.toString())
            }

            // There can be multiple cookies from the same server, so check for okCookie names
            val preferredCookieNames = ArrayList<String>()
            for (savedCookie in savedCookies) if (savedCookie is String) preferredCookieNames.add(savedCookie)
            for (name in preferredCookieNames) {
                val parsed = Cookie.parse(name)
                var alreadyExists = false
                for (ck in okCookies) if (parsed != null && ck.name == parsed.name) {
                    alreadyExists = true
                    break
                }
                if (!alreadyExists) newCookies.add(name)
            }
        }

        // Save to prefs
        saveCookies(newCookies)
    }

    private fun hasGfCookie(cookies: HashSet<String>): Boolean {
        var hasGfCookie = false
        if (!cookies.isEmpty()) {
            for (str in cookies) {
                if (str.startsWith("GF=")) {
                    hasGfCookie = true
                    break
                }
            }
        }
        return hasGfCookie
    }

    companion object Keys {
        private const val PREF_COOKIES = "pref_cookies"
    }
}
