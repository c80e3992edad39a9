/*
 * View contract that receives upload progress updates for display.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.UploadProgress

interface UploadProgressView : BaseView {
    fun showUploadProgress(progress: UploadProgress)
}
