package app.util.android

/**
 * &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
 */
fun String.unescapeHtml() =
    this.replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")
        .replace("&#39;", "'")
        .replace("&quot;", "\"")
