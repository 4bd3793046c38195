/*
 * Holds an activity, a callback View and an API client meant to be injected; nothing here calls
 * them.
 */
package norvilin.zalrolia.com.xsalesstore.ui.detail_app_section

import android.app.Activity
import norvilin.zalrolia.com.xsalesstore.base.BasePresenter
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPI
import javax.inject.Inject

class DetailAppPresenter(private val activity: Activity, private val view: View) : BasePresenter() {

    /**
     * Being lateinit, reading api before injection throws an exception.
     */
    @Inject
    lateinit var api: NorviLinStoreAPI

    interface View {
        fun onGetAppProgress(state: Boolean)
        fun onGetAppSuccess()
        fun onGetAppFailed()
    }
}
