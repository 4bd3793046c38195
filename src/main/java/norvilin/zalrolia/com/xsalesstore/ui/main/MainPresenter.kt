/*
 * Loads the user's app list, sends a token and checks whether a newer app version exists. Each
 * call runs on the io scheduler, delivers results on the Android main thread and returns a
 * Disposable that the caller must dispose. Results go to the optional View, and no callbacks
 * happen when it is null. checkMinVersion stores lastCheckForUpdate in preferences so the update
 * prompt is evaluated at most once per elapsed day.
 */
package norvilin.zalrolia.com.xsalesstore.ui.main

import android.util.Log
import com.pixplicity.easyprefs.library.Prefs
import com.zalrolia.xsalesstore.BuildConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPIModels
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The view defaults to null, so calls can run with no screen attached and their callbacks are
 * skipped.
 */
class MainPresenter (private val view: View? = null) : NetworkPresenter() {

    interface View {
        // List of Apps loading state.
        fun onGetAppProgress(state: Boolean)
        // Retrieved successfully a list of Apps.
        fun onGetAppSuccess(result: List<NorviLinStoreAPIModels.App>)
        // If the List of Apps returned an failure
        fun onGetAppFailed(reason: String)
        // If the List of Apps returned an failure after retrieve an Http Error
        fun onGetAppFailed(ex: HttpException)
        // If the user does not have any applications
        fun onResultEmpty()
        // If the user need to update the APP.
        fun onShowUpdate()

    }

    fun getApps () : Disposable {
        return api.getUserAppsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.onGetAppProgress(true) }
                .doOnTerminate { view?.onGetAppProgress(false) }
                .subscribe({
                    Log.d("Store", it.errorCode.toString())
                    // A response can report an error even when the HTTP call succeeded. isError
                    // sends its message to the view, an empty result calls onResultEmpty, and only
                    // a non-empty list reaches onGetAppSuccess.
                    if (it.isError) {
                        view?.onGetAppFailed(it.message)
                    } else {
                        if (it.result.isEmpty()) {
                            view?.onResultEmpty()
                        } else {
                            view?.onGetAppSuccess(it.result)
                        }
                    }
                }, {
                    // HTTP failures pass the exception itself so the view can read the status
                    // code. Other throwables pass their message, or an empty string when the
                    // message is null.
                    if (it is HttpException) {
                        Log.d("Store", "${it.message} - ${it.code()}")
                        view?.onGetAppFailed(it)
                    } else {
                        view?.onGetAppFailed(it.message ?: "")
                    }
                })
    }

    /**
     * Sends the token without notifying the view. The response's error code and any HTTP failure
     * are only logged, and other errors are ignored.
     */
    fun sendToken (tok: String) : Disposable {
        return api.token(tok)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {  }
                .subscribe({
                    Log.d("Store, Token", it.errorCode.toString())
                }, {
                    if (it is HttpException) {
                        Log.d("Store", "${it.message} - ${it.code()}")
                    }
                })
    }

    /**
     * Errors go to an empty handler, so a failed lookup shows no prompt. The progress flag is
     * still cleared when the stream terminates.
     */
    fun checkMinVersion () : Disposable {
        return api.getMinVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.onGetAppProgress(true) }
                .doOnTerminate { view?.onGetAppProgress(false) }
                .subscribe({
                    val lastCheck = Prefs.getLong("lastCheckForUpdate", 0)

                    // A stored value of 0 means no check was ever recorded, which takes the
                    // first-run branch below.
                    if (lastCheck != 0L) {
                        val lastDate = Date(lastCheck)
                        val currentDiff = Date(System.currentTimeMillis())
                        val diff = currentDiff.time - lastDate.time

                        // DAYS.convert truncates, so 23 hours gives 0 and skips the comparison,
                        // while 30 hours gives 1. The stored time only moves when a comparison
                        // actually runs.
                        if ( TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 0 ) {
                            Prefs.putLong("lastCheckForUpdate", currentDiff.time)
                            // The update prompt appears only when the returned version code is
                            // strictly greater than this build's version code.
                            if (it != null && Integer.parseInt(it) > BuildConfig.VERSION_CODE) {
                                view?.onShowUpdate()
                            }
                        }
                    } else {
                        Prefs.putLong("lastCheckForUpdate", Date(System.currentTimeMillis()).time)
                        if (it != null && Integer.parseInt(it) > BuildConfig.VERSION_CODE) {
                            view?.onShowUpdate()
                        }
                    }
                }, {})
    }
}
