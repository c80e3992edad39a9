/*
 * Full-screen image viewer. newInstance stores an image's description and one sized URL in the
 * fragment arguments. onViewCreated then loads that URL with Glide into a zoomable PhotoView and
 * shows the description in the title view.
 */
package ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import links.IdRes
import links.LayoutIds
import net.zalrenia.core.domain.model.Image

class ImageFragment : BaseToastFragment() {
    override val toolbarTitle: CharSequence?
        get() = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragmentImage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request is bound to this fragment, so Glide ties it to the fragment's lifecycle.
        Glide.with(this)
            .load(arguments?.getString(ARG_KEY_PHOTO_URL))
            .into(requireView().findViewById<PhotoView>(IdRes.photo))

        requireView().findViewById<TextView>(IdRes.title).text = arguments?.getString(ARG_TITLE)
    }

    companion object {

        private const val ARG_TITLE = "arg_title"
        private const val ARG_KEY_PHOTO_URL = "arg_photo_url"

        fun newInstance(image: Image): ImageFragment {
            val args = Bundle()
            args.putString(ARG_TITLE, image.description)
            // Only one size variant of the image is passed on, under the key used here.
            args.putString(ARG_KEY_PHOTO_URL, image.getSize("383"))

            val fragment = ImageFragment()
            // Arguments survive fragment recreation, so the restored fragment can still read both
            // values.
            fragment.arguments = args
            return fragment
        }
    }
}
