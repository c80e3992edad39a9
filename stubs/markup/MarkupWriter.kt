// Stand-in for the markup-to-HTML library's writer (shortened name mj.b_2, imported also as
// html.writer.MarkupWriter and markupwriter.MarkupWriter): writes the HTML that HtmlFormatter
// makes to a Writer. With pretty printing (the default) each block ends with a line break;
// without it the HTML is written on one line.
package markup

import java.io.Writer

class MarkupWriter(private val out: Writer) {
    private var prettyPrint = true

    fun setPrettyPrint(prettyPrint: Boolean) {
        this.prettyPrint = prettyPrint
    }

    internal fun openBlock(tag: String) {
        out.write("<$tag>")
    }

    internal fun closeBlock(tag: String) {
        out.write("</$tag>")
        if (prettyPrint) out.write("\n")
    }

    internal fun lineBreak() {
        out.write("<br/>")
        if (prettyPrint) out.write("\n")
    }

    internal fun html(html: String) {
        out.write(html)
    }

    internal fun flush() {
        out.flush()
    }
}
