/*
 * Dagger member injector that fills the rxBus field of a BrightnessHelperActivity from a provider
 * it keeps. create wraps the constructor, injectMembers does the full job, and injectRxBus sets
 * the same field from a provider passed per call.
 */
package mobi.rennovan.touch.touchboard;

import dagger.MembersInjector;

import javax.inject.Provider;

import mobi.rennovan.touch.utils.RxBus;

public final class BrightnessHelperActivity_MembersInjector implements MembersInjector<BrightnessHelperActivity> {
  private final Provider<RxBus> rxBusProvider;

  public BrightnessHelperActivity_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<BrightnessHelperActivity> create(Provider<RxBus> rxBusProvider) {
    return new BrightnessHelperActivity_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(BrightnessHelperActivity instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxBus = rxBusProvider.get();
  }

  /**
   * With no null check, a null instance throws only after rxBusProvider.get() has run.
   */
  public static void injectRxBus(BrightnessHelperActivity instance, Provider<RxBus> rxBusProvider) {
    instance.rxBus = rxBusProvider.get();
  }
}
