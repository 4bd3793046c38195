/*
 * Dagger component that provides NetworkModule bindings and injects them into NetworkPresenter.
 */
package norvilin.zalrolia.com.xsalesstore.di.component

import dagger.Component

import javax.inject.Singleton

import norvilin.zalrolia.com.xsalesstore.base.NetworkPresenter
import norvilin.zalrolia.com.xsalesstore.di.module.NetworkModule

@Singleton
@Component(modules = [NetworkModule::class])
interface ViewPresenterInjector {
    /**
     * Passing a subclass fills only NetworkPresenter's injected members, not the subclass's own.
     */
    fun inject(presenter: NetworkPresenter)

    @Component.Builder
    interface Builder {
        fun build(): ViewPresenterInjector
        fun networkModule(networkModule: NetworkModule): Builder
    }
}
