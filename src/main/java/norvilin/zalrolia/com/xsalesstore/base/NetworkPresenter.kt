package norvilin.zalrolia.com.xsalesstore.base

import javax.inject.Inject

import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPI

/**
 * NetworkPresenter - Objects that inherits from this class will have the protected 'api' variable injected.
 */
open class NetworkPresenter: BasePresenter() {
    @Inject
    protected lateinit var api: NorviLinStoreAPI
}
