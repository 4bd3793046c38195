/*
 * Shows the settings screen and sets three of its rows to open the edit-profile, change-password
 * and about screens; it keeps no state of its own.
 */
package norvilin.zalrolia.com.xsalesstore.ui.settings

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zalrolia.xsalesstore.R

import norvilin.zalrolia.com.xsalesstore.ui.about.AboutActivity
import norvilin.zalrolia.com.xsalesstore.ui.change_password.ChangePasswordActivity
import norvilin.zalrolia.com.xsalesstore.ui.edit_profile.EditProfileActivity
import norvilin.zalrolia.com.xsalesstore.ui.widget.SettingsBlockItem
import norvilin.zalrolia.com.xsalesstore.utils.extension.launchActivity

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The listeners are set after setContentView because the rows exist only once the layout
        // is inflated; a layout without one of these ids gives null here and onCreate fails.
        findViewById<SettingsBlockItem>(R.id.to_edit_profile).setOnClickListener { launchActivity<EditProfileActivity>() }
        findViewById<SettingsBlockItem>(R.id.to_change_password).setOnClickListener { launchActivity<ChangePasswordActivity>() }
        findViewById<SettingsBlockItem>(R.id.to_about).setOnClickListener { launchActivity<AboutActivity>() }
    }
}
