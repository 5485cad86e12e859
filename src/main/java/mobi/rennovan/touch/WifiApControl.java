/*
 * Wraps a WifiManager and the two hidden hotspot methods that getApControl looks up once. Callers
 * get an instance only when both lookups succeed, and then read the hotspot configuration or
 * switch the hotspot on and off through it. Failures during the reflective calls are logged and
 * swallowed.
 */
package mobi.rennovan.touch;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * Calls the platform's hidden hotspot methods on a WifiManager through reflection.
 */
public class WifiApControl {
    private final WifiManager mgr;
    private final Method getWifiApConfiguration;
    private final Method setWifiApEnabled;

    private WifiApControl(WifiManager mgr, Method getWifiApConfiguration, Method setWifiApEnabled) {
        this.mgr = mgr;
        this.getWifiApConfiguration = getWifiApConfiguration;
        this.setWifiApEnabled = setWifiApEnabled;
    }

    /**
     * Returns null when the manager has no hotspot methods (newer platforms dropped them).
     */
    public static WifiApControl getApControl(WifiManager mgr) {
        try {
            // Both methods must exist; one missing method makes the whole control null rather than
            // half usable.
            return new WifiApControl(mgr,
                    mgr.getClass().getMethod("getWifiApConfiguration"),
                    mgr.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        try {
            // Any invocation failure, including errors that reflection wraps, is logged and gives
            // null, so callers must check for null.
            return (WifiConfiguration) getWifiApConfiguration.invoke(mgr);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    public void setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            // The hidden call's result is ignored and failures are only logged, so the caller
            // cannot tell whether the hotspot state changed.
            setWifiApEnabled.invoke(mgr, config, enabled);
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
