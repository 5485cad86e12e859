/*
 * Dagger module that supplies the singleton graph with one application Context, the default shared
 * preferences, a single Editor on those preferences and one RxBus. Each later provider builds on
 * the one before it: the preferences come from the Context, and the Editor comes from the
 * preferences.
 */
package mobi.rennovan.touch.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import mobi.rennovan.touch.utils.RxBus;

@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        // Keeping the application context instead of the one passed in stops the singleton graph
        // from holding on to an activity that is passed here.
        this.context = context.getApplicationContext();
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    SharedPreferences.Editor provideEditor(SharedPreferences preferences) {
        // Scoped as a singleton, so every injection site shares this one Editor; values put
        // through it by one holder are saved by whichever holder calls apply or commit.
        return preferences.edit();
    }

    @Provides
    @Singleton
    RxBus provideRxBus() {
        return new RxBus();
    }
}
