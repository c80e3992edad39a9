/*
 * Vibrates the device for a given number of milliseconds, but only after checking at runtime that
 * the app holds the VIBRATE permission; without it, the call does nothing.
 */
package app.bind

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator

object VibrationHelper {

    fun hasVibratePermission(context: Context): Boolean {
        val res = context.packageManager.checkPermission(Manifest.permission.VIBRATE, context.packageName)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Vibrate phone.
     * Will check if permission is granted first.
     */
    @SuppressLint("MissingPermission")
    fun vibrate(context: Context, milliseconds: Int) {
        if (hasVibratePermission(context)) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).apply {
                vibrate(milliseconds.toLong())
            }
        }
    }
}
