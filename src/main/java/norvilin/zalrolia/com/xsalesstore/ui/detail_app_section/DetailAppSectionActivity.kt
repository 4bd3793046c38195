/*
 * Shows the two description texts of an app passed in through the launching intent, copying its
 * text fields into two about-text widgets once in onCreate and showing a null field as empty text.
 */
package norvilin.zalrolia.com.xsalesstore.ui.detail_app_section

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrolia.xsalesstore.R
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels
import norvilin.zalrolia.com.xsalesstore.ui.widget.DetailAppBlockSectionAboutText

class DetailAppSectionActivity : AppCompatActivity() {

    lateinit var app: NorviLinStoreAPIModels.App

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_app_section)

        // The "app" extra must be present, because the !! assertion throws if the intent lacks it.
        app = intent.getParcelableExtra<NorviLinStoreAPIModels.App>("app")!!

        findViewById<DetailAppBlockSectionAboutText>(R.id.short_about_version).text = app.appDescription ?: ""
        findViewById<DetailAppBlockSectionAboutText>(R.id.short_description).text = app.appVersionDescription ?: ""
    }
}
