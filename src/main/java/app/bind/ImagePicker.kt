/*
 * Lets a fragment obtain an image from the camera or the gallery and turns each result into a
 * readable local file, which goes to the file listener or is reported through the error listener.
 * Camera shots are written straight into a temp file whose path is held in currentPath. Gallery
 * picks are copied from their content URI into a new temp file. The host must forward
 * onActivityResult, and should call onSaveState/onRestoreState so currentPath survives recreation
 * while the camera is open.
 */
package app.bind

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.ids.StringIds
import dialog.ErrorDialogFragment
import logging.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class ImagePicker {
    private val bitmapFiles = SampledBitmapDecoder()
    private val tempFiles = ImageFiles()
    /**
     * Absolute path of the pending camera output file; onActivityResult reads it back, so it must
     * outlive activity recreation through the saved-state Bundle.
     */
    private var currentPath: String? = null
    /**
     * Set only by decodeFromPath; saveBitmap overwrites this file, so it stays null until a path
     * has been decoded.
     */
    private var currentFile: File? = null
    private var onFileListener: ((File) -> Unit)? = null
    private var onErrorListener: ((File?, Throwable?) -> Unit)? = null

    /**
     * Storing the path here is what lets the capture result be found later; it has to happen
     * before the camera activity starts.
     */
    private fun createTempFile(context: Context): File {
        val file = tempFiles.createImageFile(context)
        currentPath = file.absolutePath
        return file
    }


    private fun createPickIntent(): Intent {
        return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
        }
    }

    private fun createCaptureIntent(context: Context): Intent {
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            // The output file is created only when some activity can handle the capture intent;
            // otherwise the intent goes out without EXTRA_OUTPUT and no path is recorded.
            resolveActivity(context.packageManager)?.also {
                val photoFile: File? = try {
                    createTempFile(context)
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    Logger.d(ex)
                    null
                }
                photoFile?.also {
                    // The file is shared through the FileProvider authority from resources, giving
                    // the camera app a content URI to write into.
                    val photoURI: Uri = FileProvider.getUriForFile(
                            context,
                            context.getString(StringIds.file_provider_authority),
                            it
                    )
                    putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // On API levels up to Lollipop the URI is also placed in clipData with the
                    // write-grant flag, so the camera app gets write access to it.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        clipData = ClipData.newRawUri("", photoURI)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                }
            }
        }
    }

    private fun onCancelled() {
    }

    /**
     * Only an existing, readable file is handed on; anything else is reported as a
     * FileNotFoundException with a null file.
     */
    private fun handleFile(file: File) {
        if (file.exists() && file.canRead()) {
            val f = onFileListener
            if (f != null) {
                f(file)
            } else {
                if (bitmapFiles.decodeSampled(file, 900) != null) {
                    onErrorListener?.invoke(file, null)
                }
            }
        } else {
            onErrorListener?.invoke(null, FileNotFoundException())
        }
    }

    /**
     * If openInputStream returns null the copy is skipped, but handleFile still checks whatever
     * createImageFile left on disk; an IOException deletes the partial file instead.
     */
    private fun copyUriToTempFile(context: Context, uri: Uri) {
        val outFile = tempFiles.createImageFile(context)
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.also { tempFiles.copyStreamToFile(it, outFile) }
            handleFile(outFile)
        } catch (ex: IOException) {
            // The content could not be opened or copied, report it as not found.
            outFile.delete()
            onErrorListener?.invoke(null, FileNotFoundException())
        }
    }

    private fun processSavedFile() {
        // Only reached after onActivityResult has checked that currentPath is non-blank, so the !!
        // holds.
        handleFile(File(currentPath!!))
    }

    /**
     * The two request codes are checked separately, and other codes are ignored. For example,
     * requestCode 2 with RESULT_OK and a data Uri copies that Uri; the same code with no Uri
     * counts as cancelled.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A null or blank path, e.g. temp file creation failed or state was not restored, is
            // treated like a cancel.
            if (resultCode == Activity.RESULT_OK && currentPath?.isNotBlank() == true) {
                processSavedFile()
            } else {
                onCancelled()
            }
        }
        if (requestCode == REQUEST_IMAGE_PICK) {
            val uri: Uri? = data?.data
            if (resultCode == Activity.RESULT_OK && uri != null) {
                copyUriToTempFile(context, uri)
            } else {
                onCancelled()
            }
        }
    }

    fun startPick(fragment: Fragment) {
        fragment.startActivityForResult(createPickIntent(), REQUEST_IMAGE_PICK)
    }

    fun onRestoreState(savedInstanceState: Bundle?) {
        currentPath = savedInstanceState?.getString(TEMP_IMAGE_PATH)
    }

    fun onSaveState(outState: Bundle) {
        outState.putString(TEMP_IMAGE_PATH, currentPath)
    }

    fun setOnFileListener(listener: ((File) -> Unit)?) {
        this.onFileListener = listener
    }

    fun setOnErrorListener(listener: ((File?, Throwable?) -> Unit)?) {
        this.onErrorListener = listener
    }

    /**
     * Sets both currentFile and currentPath, so a later saveBitmap writes back to the same file
     * that was decoded.
     */
    fun decodeFromPath(filePath: String): Bitmap? {
        val file = File(filePath)
        currentFile = file
        currentPath = filePath
        return bitmapFiles.decodeSampled(file, 900)
    }

    /**
     * Calling this before decodeFromPath reports a FileNotFoundException instead of writing.
     */
    fun saveBitmap(bitmap: Bitmap) {
        val f = currentFile
        if (f == null) {
            onErrorListener?.invoke(null, FileNotFoundException())
        } else {
            tempFiles.saveBitmapAsJpeg(bitmap, f)
            onErrorListener?.invoke(currentFile, null)
        }
    }

    fun startCamera(fragment: Fragment) {
        // Devices without any camera get an error dialog rather than a capture intent.
        if (fragment.requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            fragment.startActivityForResult(createCaptureIntent(fragment.requireContext()), REQUEST_IMAGE_CAPTURE)
        } else {
            ErrorDialogFragment.newInstance(StringIds.error_no_camera).showDialog(fragment.fragmentManager)
        }
    }

    companion object {
        /**
         * These codes tell the results apart in onActivityResult and must not clash with other
         * requests the host fragment starts.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_IMAGE_PICK = 2
        private const val TEMP_IMAGE_PATH = "temp_path"
    }
}
