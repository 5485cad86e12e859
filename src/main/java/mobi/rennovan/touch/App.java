package mobi.rennovan.touch;

import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mobi.rennovan.touch.activities.AppConstant;
import mobi.rennovan.touch.di.AppModule;
import mobi.rennovan.touch.di.ApplicationComponent;
import mobi.rennovan.touch.di.DaggerApplicationComponent;

/**
 * The application: sets up FastSave, stores whether the user must first give ad consent and
 * builds the graph that the service and its helper activity take their members from.
 */
public class App extends AppConstant {

    // The European Economic Area: the EU member states, Iceland, Liechtenstein and Norway
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private static ApplicationComponent component;

    public static ApplicationComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(deviceCountry()));
        component = DaggerApplicationComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    // The mobile network's country when the phone reports one, else the default locale's
    private String deviceCountry() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }
}
