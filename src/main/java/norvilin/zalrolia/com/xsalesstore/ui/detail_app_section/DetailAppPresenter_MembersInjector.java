/*
 * Fills the api field of an existing DetailAppPresenter: injectMembers takes a NorviLinStoreAPI
 * from the held Provider and hands it to the static injectApi, which writes the field.
 */
package norvilin.zalrolia.com.xsalesstore.ui.detail_app_section;

import dagger.MembersInjector;

import javax.inject.Provider;

import norvilin.zalrolia.com.xsalesstore.network.NorviLinStoreAPI;

public final class DetailAppPresenter_MembersInjector
    implements MembersInjector<DetailAppPresenter> {
  private final Provider<NorviLinStoreAPI> apiProvider;

  public DetailAppPresenter_MembersInjector(Provider<NorviLinStoreAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DetailAppPresenter> create(Provider<NorviLinStoreAPI> apiProvider) {
    return new DetailAppPresenter_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DetailAppPresenter instance) {
    // get runs on every injection, so the provider's scope decides whether presenters share one
    // api.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(DetailAppPresenter instance, NorviLinStoreAPI api) {
    // A direct assignment needs api to be non-private and visible from this package; any earlier
    // value is replaced.
    instance.api = api;
  }
}
