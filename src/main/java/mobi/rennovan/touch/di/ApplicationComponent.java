package mobi.rennovan.touch.di;

import javax.inject.Singleton;

import dagger.Component;

import mobi.rennovan.touch.touchboard.BrightnessHelperActivity;
import mobi.rennovan.touch.touchboard.RimanTouchService;

/**
 * Application-wide graph: one Context, SharedPreferences, Editor and RxBus for the whole app.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface ApplicationComponent {

    void inject(RimanTouchService service);

    void inject(BrightnessHelperActivity activity);
}
