/*
 * Shows a screen built with view binding and fills its version field with a label from string
 * resources, a space, and the build's version name.
 */
package norvilin.zalrolia.com.xsalesstore.ui.about

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrolia.xsalesstore.BuildConfig
import com.zalrolia.xsalesstore.R
import com.zalrolia.xsalesstore.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the root or any view is read, since reading lateinit binding unassigned
        // throws.
        binding = ActivityAboutBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val resource = resources.getString(R.string.text_app_version)
        val version = resource + " " + BuildConfig.VERSION_NAME
        binding.versionCode.text = version
    }
}
