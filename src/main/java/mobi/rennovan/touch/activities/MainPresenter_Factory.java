/*
 * Dagger Factory that builds a MainPresenter from four providers: the view, a Context,
 * SharedPreferences and its Editor. It holds only these providers and caches nothing, so each
 * get() call asks every provider again and returns a new presenter.
 */
package mobi.rennovan.touch.activities;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<IMainView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SharedPreferences.Editor> editorProvider;

  public MainPresenter_Factory(
      Provider<IMainView> viewProvider,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SharedPreferences.Editor> editorProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.editorProvider = editorProvider;
  }

  @Override
  public MainPresenter get() {
    // The providers are called in constructor order: view, context, preferences, editor.
    return new MainPresenter(
        viewProvider.get(),
        contextProvider.get(),
        preferencesProvider.get(),
        editorProvider.get());
  }

  public static Factory<MainPresenter> create(
      Provider<IMainView> viewProvider,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SharedPreferences.Editor> editorProvider) {
    // Static entry point that just wraps the four providers in a new factory.
    return new MainPresenter_Factory(viewProvider, contextProvider, preferencesProvider, editorProvider);
  }
}
