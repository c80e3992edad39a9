/*
 * Lets the user crop an image to a square and upload it as the avatar. The image path comes from
 * the intent, and the picker's state survives recreation through the saved-state bundle. Upload
 * takes this path: the crop is handed to the picker, the picker's listener passes a file or error
 * to pickPhotoDone, and that shows progress and starts the presenter upload. The presenter then
 * reports status codes to showUploadProgress. Success finishes with RESULT_OK, cancel with
 * RESULT_CANCELED, and failures show a dialog or toast.
 */
package net.zalrenia.app.feature.all.ui.activity.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import mvp.PresenterBinding
import com.edmodo.cropper.CropImageView
import dialog.ErrorDialogFragment
import dialog.ProgressDialogFragment
import java.io.File
import logging.Logger
import net.zalrenia.core.domain.model.UploadProgress
import net.zalrenia.core.domain.response.BaseResponse
import net.zalrenia.core.ui.activity.PresenterActivity
import app.bind.ImagePicker
import app.account.AvatarUploadPresenter
import resources.R
import app.mvp.views.UploadProgressView

/**
 * Change avatar screen — image picker + CropImageView + upload progress.
 */
@PresenterBinding(AvatarUploadPresenter::class)
class ChangeUserAvatarActivity : PresenterActivity<AvatarUploadPresenter>(), UploadProgressView {

    private val photoPicker = ImagePicker()
    /**
     * Null whenever no dialog is shown, so showProgress knows to build a fresh one.
     */
    private var progressDialog: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_avatar_upload)

        // Restored first so the picker has its state before any picker callbacks are wired.
        photoPicker.onRestoreState(savedInstanceState)
        presenter.loadAvatarOnce(savedInstanceState)

        setupStatusBar()
        loadImageFromIntent()
        setupCropView()
        setupClickListeners()
        setupPhotoPicker()

        // Clears any dialog reference left from before recreation so the screen starts without
        // progress shown.
        dismissProgress()
    }

    // 配置状态栏颜色
    private fun setupStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.avatar_status_bar)
    }

    // 从 Intent 读取图片路径并加载到裁剪器
    private fun loadImageFromIntent() {
        // A missing path or an undecodable file returns early and leaves the crop view empty.
        val imagePath = intent.extras?.getString("x_image") ?: return
        val bitmap = photoPicker.decodeFromPath(imagePath) ?: return
        findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(bitmap)
    }

    // 配置裁剪视图：1:1 宽高比、网格线
    private fun setupCropView() {
        val cropView = findViewById<CropImageView>(R.id.cropImageView)
        cropView.setAspectRatio(1, 1)
        cropView.setFixedAspectRatio(true)
        cropView.setGuidelines(2)
    }

    // 绑定按钮点击：取消、上传裁剪后的图片
    private fun setupClickListeners() {
        findViewById<ImageButton>(R.id.cancel_button).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.upload_button).setOnClickListener { cropAndUpload() }
    }

    // 设置图片选择器（用户选择新图片后触发）
    private fun setupPhotoPicker() {
        // The picker reports a file, an error, or both.
        photoPicker.setOnErrorListener { file, error -> pickPhotoDone(file, error) }
    }

    // 处理图片选择结果：保存并开始上传
    private fun pickPhotoDone(file: File?, error: Throwable?) {
        dismissProgress()
        // The error is only logged. A file that is also present still gets uploaded.
        if (error != null) Logger.e(error, "Error during picking photo")
        if (file != null) {
            showProgress()
            presenter.uploadAvatar(file)
        }
    }

    // 裁剪图片并上传
    private fun cropAndUpload() {
        try {
            val cropImage = findViewById<CropImageView>(R.id.cropImageView).croppedImage
            photoPicker.saveBitmap(cropImage)
        } catch (e: IllegalArgumentException) {
            Logger.e(e, "Something wrong with cropped image")
            // Avoids showing a toast on a screen that is closing or destroyed.
            if (!isDestroyed && !isFinishing) {
                showContent()
            }
        }
    }

    // 上传进度回调（显示进度/成功/失败）
    override fun showUploadProgress(progress: UploadProgress) {
        Logger.d("Progress update with $progress")
        // Status 1 is progress, 2 is success and 3 is failure. Any other value is ignored.
        when (progress.status) {
            1 -> updateProgress(progress.progress)
            2 -> onUploadSuccess(progress.response)
            3 -> {
                dismissProgress()
                showErrorDialog()
            }
        }
    }

    // 上传成功处理：关闭对话框、返回结果
    private fun onUploadSuccess(response: BaseResponse?) {
        Logger.d("Avatar changed to ${response?.url}")
        dismissProgress()
        // The request is cancelled before finishing, so the presenter stops delivering updates to
        // a closing screen.
        presenter.cancelRequest()
        setResult(Activity.RESULT_OK)
        finish()
    }

    // 上传进度更新（当前不做处理）
    private fun updateProgress(progress: Double) {
    }

    // 隐藏进度对话框
    private fun dismissProgress() {
        // Allowing state loss lets this run after state is saved, for example during onCreate of a
        // recreated screen.
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    // 显示上传进度对话框
    override fun showProgress() {
        if (progressDialog == null) {
            // An existing dialog is reused, so only the first call builds one.
            progressDialog = ProgressDialogFragment.newInstance(R.string.dialog_change_avatar_upload_title)
        }
        progressDialog?.show(supportFragmentManager, "ProgressDialogFragment")
    }

    // 显示错误对话框
    private fun showErrorDialog() {
        val dialog = ErrorDialogFragment.newInstance(R.string.dialog_change_avatar_upload_error_title)
        dialog.showDialog(supportFragmentManager)
    }

    // 显示上传失败提示
    override fun showRetry() {
        dismissProgress()
        Toast.makeText(this, R.string.dialog_change_avatar_upload_error_title, Toast.LENGTH_LONG).show()
    }

    // 显示上传失败提示（裁剪失败时也会调用）
    override fun showContent() {
        dismissProgress()
        Toast.makeText(this, R.string.dialog_change_avatar_upload_error_title, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on so the picker can handle results of the selection requests it started.
        photoPicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved here so onCreate can restore it into the picker on recreation.
        photoPicker.onSaveState(outState)
    }
}
