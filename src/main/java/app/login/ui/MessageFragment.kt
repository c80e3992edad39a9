/*
 * Displays a title and a message passed in through its arguments Bundle. newInstance stores both
 * texts under private keys, and onViewCreated reads them back into titleView and messageView. If
 * the arguments are absent, both views get null text.
 */
package app.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.message.*
import net.zalrenia.app.R
import ui.fragment.BaseToastFragment

class MessageFragment : BaseToastFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = arguments?.getCharSequence(ARG_TITLE)
        messageView.text = arguments?.getCharSequence(ARG_MESSAGE)
    }

    override val toolbarTitle: CharSequence? get() {
        return null
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"

        /**
         * The texts go into the arguments Bundle so they are still there when the framework
         * recreates the fragment.
         */
        fun newInstance(title: CharSequence, message: CharSequence): MessageFragment {
            val fragment = MessageFragment()
            val args = Bundle()
            args.putCharSequence(ARG_MESSAGE, message)
            args.putCharSequence(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
