/*
 * Shows the profile screen: it fills the name field from the stored first and last names, opens a
 * bottom sheet when the avatar is tapped, and signs off from a settings item. Sign-off wipes
 * stored preferences except the device id, opens sign-in and closes this screen.
 */
package norvilin.zalrolia.com.xsalesstore.ui.edit_profile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.R
import de.hdodenhof.circleimageview.CircleImageView
import norvilin.zalrolia.com.xsalesstore.NorviLinStorePrefsKeys
import norvilin.zalrolia.com.xsalesstore.ui.sign_in.SignInActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.SettingsBlockItem

class EditProfileActivity : AppCompatActivity() {

    private lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // The sheet is built once here and shown again on each avatar tap; setContentView attaches
        // the inflated view, which has no parent.
        val sheetDialog = BottomSheetDialog(this)
        val bottomSheet = sheetDialog.layoutInflater.inflate(R.layout.bottom_sheet_edit_profile, null)
        sheetDialog.setContentView(bottomSheet)

        val activity = this
        findViewById<CircleImageView>(R.id.profile_image).setOnClickListener {
            sheetDialog.show()

            Log.d("DEV","This feature is still under development ")
            Toast.makeText(activity, "This feature is still under development", Toast.LENGTH_SHORT).show()
        }

        // The names are joined with a space, so with neither one stored the field shows just one
        // space.
        findViewById<TextInputEditText>(R.id.profile_name).setText(
                Prefs.getString(NorviLinStorePrefsKeys.USER_FIRST_NAME, "") + " " + Prefs.getString(NorviLinStorePrefsKeys.USER_LAST_NAME, "")
        )


        findViewById<SettingsBlockItem>(R.id.do_sign_off).setOnClickListener {
            // Keep the device id across sign-off
            val deviceId = Prefs.getString(NorviLinStorePrefsKeys.DEVICE_ID, "deviceId")
            // The id is read before clearing and written back after; if none was stored, the
            // literal default becomes the saved id.
            Prefs.clear()
            Prefs.putString(NorviLinStorePrefsKeys.DEVICE_ID, deviceId)

            val intent = Intent(activity, SignInActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A negative request code means no result comes back, so this acts as a plain start.
            activity.startActivityForResult(intent, -1, null)
            activity.finish()
        }
    }
}
