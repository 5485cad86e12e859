/*
 * Dagger component built from AppModule. The builder requires the module, and the constructor
 * wraps each provides method in a DoubleCheck provider. The two inject methods hand those
 * providers to the members injectors of the service and the brightness helper. The providers are
 * lazy, so each module method runs on its first request and its result is reused afterwards.
 * Requesting the Editor first creates the whole Context, preferences and Editor chain.
 */
package mobi.rennovan.touch.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mobi.rennovan.touch.touchboard.BrightnessHelperActivity;
import mobi.rennovan.touch.touchboard.BrightnessHelperActivity_MembersInjector;
import mobi.rennovan.touch.touchboard.RimanTouchService;
import mobi.rennovan.touch.touchboard.RimanTouchService_MembersInjector;
import mobi.rennovan.touch.utils.RxBus;

/**
 * Component for the whole application. Every binding is a singleton, so the service and the
 * brightness helper share one Editor and one RxBus.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    private Provider<Context> provideContextProvider;

    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    private Provider<SharedPreferences.Editor> provideEditorProvider;

    private Provider<RxBus> provideRxBusProvider;

    private MembersInjector<RimanTouchService> rimanTouchServiceMembersInjector;

    private MembersInjector<BrightnessHelperActivity> brightnessHelperActivityMembersInjector;

    private DaggerApplicationComponent(Builder builder) {
        final AppModule module = builder.appModule;
        // DoubleCheck caches the first result under a lock, so every later get returns the same
        // instance.
        this.provideContextProvider = DoubleCheck.provider(new Provider<Context>() {
            @Override
            public Context get() {
                // A null from the module throws NullPointerException with NULL_PROVIDES as its
                // message, instead of being cached.
                return Preconditions.checkNotNull(module.provideContext(), NULL_PROVIDES);
            }
        });
        this.provideSharedPreferencesProvider = DoubleCheck.provider(new Provider<SharedPreferences>() {
            @Override
            public SharedPreferences get() {
                // Uses provideContextProvider.get, so the preferences reuse the cached context;
                // the field is read inside get, which runs only after the constructor has assigned
                // it.
                return Preconditions.checkNotNull(
                        module.provideSharedPreferences(provideContextProvider.get()), NULL_PROVIDES);
            }
        });
        this.provideEditorProvider = DoubleCheck.provider(new Provider<SharedPreferences.Editor>() {
            @Override
            public SharedPreferences.Editor get() {
                return Preconditions.checkNotNull(
                        module.provideEditor(provideSharedPreferencesProvider.get()), NULL_PROVIDES);
            }
        });
        this.provideRxBusProvider = DoubleCheck.provider(new Provider<RxBus>() {
            @Override
            public RxBus get() {
                return Preconditions.checkNotNull(module.provideRxBus(), NULL_PROVIDES);
            }
        });
        // The injectors keep the providers, not values, so nothing is created until inject runs;
        // the service receives the Editor, the RxBus and the Context.
        this.rimanTouchServiceMembersInjector = RimanTouchService_MembersInjector.create(
                provideEditorProvider, provideRxBusProvider, provideContextProvider);
        // The brightness helper receives only the RxBus, which is the same instance the service
        // gets.
        this.brightnessHelperActivityMembersInjector =
                BrightnessHelperActivity_MembersInjector.create(provideRxBusProvider);
    }

    private static final String NULL_PROVIDES = "Cannot return null from a non-@Nullable @Provides method";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(RimanTouchService service) {
        rimanTouchServiceMembersInjector.injectMembers(service);
    }

    @Override
    public void inject(BrightnessHelperActivity activity) {
        brightnessHelperActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public ApplicationComponent build() {
            // Building without a module fails at once rather than at the first injection;
            // AppModule has only a Context constructor, so the module must always be passed in.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected here, so build's own check only catches the case where
            // this setter was never called.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
