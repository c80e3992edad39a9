/*
 * Pages through images, with one ImageFragment per image. setImages swaps the list and tells the
 * pager to refresh.
 */
package ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.util.CollectionUtils
import net.zalrenia.core.domain.model.Image
import ui.fragment.ImageFragment

@Suppress("DEPRECATION")
class ImagePagerAdapter : FragmentStatePagerAdapter {
    private var images: List<Image> = emptyList()

    constructor(fm: FragmentManager, images: List<Image>) : super(fm) {
        setImages(images)
    }

    constructor(fm: FragmentManager) : super(fm)

    override fun getCount(): Int = CollectionUtils.size(images)

    /**
     * Each call builds a new fragment for that image. The index must be below getCount.
     */
    override fun getItem(i: Int): Fragment = ImageFragment.newInstance(images[i])

    fun setImages(value: List<Image>) {
        images = value
        notifyDataSetChanged()
    }
}
