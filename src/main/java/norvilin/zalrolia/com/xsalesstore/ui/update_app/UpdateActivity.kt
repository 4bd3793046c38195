/*
 * Shows an update screen with two actions. One opens a download page in whatever app handles the
 * link, with the path chosen by the device language. The other leaves the screen through the
 * back-press dispatcher.
 */
package norvilin.zalrolia.com.xsalesstore.ui.update_app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.zalrolia.xsalesstore.R

import java.util.Locale

class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        findViewById<AppCompatButton>(R.id.do_update).setOnClickListener {
            // The language code comes from the default locale, so "de" gives the path
            // download-de/.
            val lang = Locale.getDefault().language.toString()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/download-$lang/")))
        }
        findViewById<LinearLayout>(R.id.do_skip).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
