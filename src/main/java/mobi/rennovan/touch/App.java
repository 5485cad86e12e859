package mobi.rennovan.touch;

import com.appizona.yehiahd.fastsave.FastSave;

import mobi.rennovan.touch.activities.AppConstant;
import mobi.rennovan.touch.di.AppModule;
import mobi.rennovan.touch.di.ApplicationComponent;
import mobi.rennovan.touch.di.DaggerApplicationComponent;

/**
 * The application: sets up FastSave and builds the graph that the service and its helper
 * activity take their members from.
 */
public class App extends AppConstant {

    private static ApplicationComponent component;

    public static ApplicationComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        component = DaggerApplicationComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }
}
