/*
 * Dagger member injector for RimanTouchService that writes three fields: a SharedPreferences
 * editor, an RxBus and an application Context. The providers are fixed at construction.
 * injectMembers checks the target, then sets all three fields in that order. The static inject
 * methods each set one field from a provider passed per call.
 */
package mobi.rennovan.touch.touchboard;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import mobi.rennovan.touch.utils.RxBus;

public final class RimanTouchService_MembersInjector implements MembersInjector<RimanTouchService> {
  private final Provider<SharedPreferences.Editor> editorProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<Context> appContextProvider;

  public RimanTouchService_MembersInjector(
      Provider<SharedPreferences.Editor> editorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<Context> appContextProvider) {
    this.editorProvider = editorProvider;
    this.rxBusProvider = rxBusProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<RimanTouchService> create(
      Provider<SharedPreferences.Editor> editorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<Context> appContextProvider) {
    return new RimanTouchService_MembersInjector(editorProvider, rxBusProvider, appContextProvider);
  }

  @Override
  public void injectMembers(RimanTouchService instance) {
    // Rejecting null first means no provider's get() is called for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again on every provider; whether the same object comes back
    // depends on how the provider is bound.
    instance.editor = editorProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.appContext = appContextProvider.get();
  }

  /**
   * With no null check, a null instance throws only after editorProvider.get() has run.
   */
  public static void injectEditor(
      RimanTouchService instance, Provider<SharedPreferences.Editor> editorProvider) {
    instance.editor = editorProvider.get();
  }

  public static void injectRxBus(RimanTouchService instance, Provider<RxBus> rxBusProvider) {
    instance.rxBus = rxBusProvider.get();
  }

  public static void injectAppContext(RimanTouchService instance, Provider<Context> appContextProvider) {
    instance.appContext = appContextProvider.get();
  }
}
