// Stand-in for the markup-to-HTML library the app used under shortened names (lj/mj/qj, imported
// also as html.*, markup*, not identifiable or served): the rules of the light markup that
// HtmlFormatter turns into HTML. Blocks: paragraphs split by blank lines (single line breaks kept),
// "#".."######" headings, "- ", "* " or "• " bullet items. Inline: **bold** / __bold__,
// *italic* / _italic_, [text](url) links, bare http(s) addresses as links; HTML tags and entities
// already in the text are kept, any other <, > and & are escaped.
package markup

class MarkupOptions {
    internal val heading = Regex("""^(#{1,6})\s+(.*?)\s*#*$""")
    internal val bullet = Regex("""^\s*[-*•]\s+(.*)$""")
    internal val htmlTagOrEntity = Regex("""</?[A-Za-z][A-Za-z0-9]*(\s[^<>]*)?/?>|&(#\d+|#x[0-9A-Fa-f]+|[A-Za-z]+);""")
    internal val link = Regex("""\[([^\]]+)]\(([^)\s]+)\)""")
    internal val bareUrl = Regex("""https?://[^\s<>"\u0000]*[^\s<>"\u0000.,;:!?)]""")
    internal val bold = Regex("""(\*\*|__)(?=\S)(.+?)(?<=\S)\1""")
    internal val italic = Regex("""(?<![\w*])([*_])(?=\S)(.+?)(?<=\S)\1(?![\w*])""")
}
