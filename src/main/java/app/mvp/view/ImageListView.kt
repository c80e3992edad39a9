/*
 * View that shows a list of images from a given position, or an error.
 */
package app.mvp.view

import net.zalrenia.core.domain.model.Image

interface ImageListView : BaseView {

    fun showImageList(images: List<Image>, currentPosition: Int)

    fun showImagesError(throwable: Throwable)

}
