/*
 * Supplies the welcome pager's pages: the pager asks for the count, then builds a new
 * MessageFragment for each position from the title and subtitle at that index.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.login.ui.MessageFragment

/**
 * Pages of the welcome pager: page i shows titles[i] with subtitles[i]. Both arrays must have the
 * same length; the page count is the number of titles.
 */
class MessagesAdapter(
    fragmentManager: FragmentManager,
    private val titles: Array<CharSequence>,
    private val subtitles: Array<CharSequence>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = titles.size

    /**
     * If subtitles is shorter than titles, positions past its end throw
     * ArrayIndexOutOfBoundsException here.
     */
    override fun getItem(position: Int): Fragment = MessageFragment.newInstance(titles[position], subtitles[position])
}
