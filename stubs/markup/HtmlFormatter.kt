// Stand-in for the markup-to-HTML library's parser (shortened name lj.h_2, imported also as
// html.HtmlFormatter and markup.HtmlFormatter): turns text in the light markup described in
// MarkupOptions into HTML, written through the MarkupWriter set with setWriter.
package markup

class HtmlFormatter(private val options: MarkupOptions) {
    private var writer: MarkupWriter? = null

    fun setWriter(writer: MarkupWriter) {
        this.writer = writer
    }

    /** Writes the HTML for [text]; null writes nothing. */
    fun parse(text: CharSequence?) {
        val w = checkNotNull(writer) { "setWriter must be called before parse" }
        if (text == null) return
        val paragraph = ArrayList<String>()
        var inList = false

        fun endParagraph() {
            if (paragraph.isEmpty()) return
            w.openBlock("p")
            paragraph.forEachIndexed { i, line ->
                if (i > 0) w.lineBreak()
                w.html(inline(line))
            }
            w.closeBlock("p")
            paragraph.clear()
        }

        fun endList() {
            if (inList) w.closeBlock("ul")
            inList = false
        }

        for (raw in text.toString().replace("\r\n", "\n").replace('\r', '\n').split('\n')) {
            val line = raw.trimEnd()
            val heading = options.heading.matchEntire(line)
            val bullet = options.bullet.matchEntire(line)
            when {
                line.isBlank() -> {
                    endParagraph()
                    endList()
                }
                heading != null -> {
                    endParagraph()
                    endList()
                    val tag = "h" + heading.groupValues[1].length
                    w.openBlock(tag)
                    w.html(inline(heading.groupValues[2]))
                    w.closeBlock(tag)
                }
                bullet != null -> {
                    endParagraph()
                    if (!inList) w.openBlock("ul")
                    inList = true
                    w.openBlock("li")
                    w.html(inline(bullet.groupValues[1]))
                    w.closeBlock("li")
                }
                else -> {
                    endList()
                    paragraph += line.trim()
                }
            }
        }
        endParagraph()
        endList()
        w.flush()
    }

    /**
     * Inline markup of one line. Pieces of finished HTML are set aside behind \u0000n\u0000
     * markers so that later rules and the escaping leave them alone.
     */
    private fun inline(line: String): String {
        val kept = ArrayList<String>()
        fun keep(html: String): String {
            kept += html
            return "\u0000${kept.size - 1}\u0000"
        }

        var s = options.htmlTagOrEntity.replace(line.replace("\u0000", "")) { keep(it.value) }
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        s = options.link.replace(s) {
            keep("<a href=\"${it.groupValues[2].replace("\"", "&quot;")}\">") + it.groupValues[1] + keep("</a>")
        }
        s = options.bareUrl.replace(s) { keep("<a href=\"${it.value}\">${it.value}</a>") }
        s = options.bold.replace(s) { "<b>${it.groupValues[2]}</b>" }
        s = options.italic.replace(s) { "<i>${it.groupValues[2]}</i>" }
        while (s.indexOf('\u0000') >= 0) {
            s = MARKER.replace(s) { kept[it.groupValues[1].toInt()] }
        }
        return s
    }

    private companion object {
        val MARKER = Regex("\u0000(\\d+)\u0000")
    }
}
