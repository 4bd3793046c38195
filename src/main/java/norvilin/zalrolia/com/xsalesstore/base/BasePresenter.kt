/*
 * Presenters build a Dagger component on construction and use it to inject NetworkPresenter
 * instances.
 */
package norvilin.zalrolia.com.xsalesstore.base

import norvilin.zalrolia.com.xsalesstore.di.component.DaggerViewPresenterInjector
import norvilin.zalrolia.com.xsalesstore.di.component.ViewPresenterInjector
import norvilin.zalrolia.com.xsalesstore.di.module.NetworkModule

/**
 * @see norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
 * Superclass to all the presenter in the app.
 */
abstract class BasePresenter {

    private val injector: ViewPresenterInjector = DaggerViewPresenterInjector
        .builder()
        .networkModule(NetworkModule)
        .build()

    /**
     * Must follow injector's declaration, since Kotlin runs initializers in order and injector
     * would still be null here.
     */
    init {
        inject()
    }

    private fun inject() {
        // Other subclasses match no branch and stay uninjected.
        when (this) {
            is NetworkPresenter -> injector.inject(this)
        }
    }

}
