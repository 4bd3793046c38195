/*
 * Asks for the notification permission through Dexter on API 33 (TIRAMISU) and later; on older
 * versions it does nothing and the callback is never run. A grant runs the callback, while a
 * denial opens a dialog whose OK button restarts the whole request and whose Cancel button closes
 * the app's tasks and kills the process.
 */
package norvilin.zalrolia.com.xsalesstore.utils.extension

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Process
import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.zalrolia.xsalesstore.R

fun Activity.requestPostNotificationPermissions(callback: () -> Unit = {}) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.POST_NOTIFICATIONS)
            .withListener(object : PermissionListener {
                // Skips any custom rationale and goes straight back to the system prompt.
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) = token.continuePermissionRequest()
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    callback.invoke()
                }
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    // Called with default arguments, so fromRationale is false and OK takes the
                    // re-request branch.
                    rationalePermissionDialog()
                }
                private fun rationalePermissionDialog(
                    fromRationale: Boolean = false,
                    function: () -> Unit = {}
                ) {
                    // Inside the anonymous listener, this means the listener, so the outer
                    // activity receiver is captured by label.
                    var activity = this@requestPostNotificationPermissions

                    MaterialDialog(activity).show {
                        title(R.string.snack_oops)
                        message(R.string.permission_read_phone_state_rationale)
                        positiveButton(android.R.string.ok) {
                            if (fromRationale) {
                                function()
                            } else {
                                // ask again for the permission
                                activity.requestPostNotificationPermissions(callback)
                            }
                        }
                        negativeButton(android.R.string.cancel) {
                            // closes the app
                            activity.finishAffinity()
                            // finishAffinity finishes this activity and those below it in the
                            // task; killing the process then ends the app.
                            Process.killProcess(Process.myPid())
                        }
                    }
                }
            })
            .check()
    }
}
