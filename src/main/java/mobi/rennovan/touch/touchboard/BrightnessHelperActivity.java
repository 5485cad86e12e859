package mobi.rennovan.touch.touchboard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import javax.inject.Inject;

import mobi.rennovan.touch.App;
import mobi.rennovan.touch.R;
import mobi.rennovan.touch.permission.PermissionHelperActivity;
import mobi.rennovan.touch.utils.RxBus;
import mobi.rennovan.touch.utils.events.CloseTouchBoardEvent;

/**
 * Started by the board's brightness buttons with the extra "brightness" (20 to 255). It sets the
 * brightness and finishes at once, drawing nothing.
 */
public class BrightnessHelperActivity extends AppCompatActivity {
    @Inject
    RxBus rxBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getComponent().inject(this);

        int brightness = getIntent().getIntExtra("brightness", 20);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        getWindow().setAttributes(lp);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } else {
            // Without the write-settings grant, close the board and ask for it, as auto-rotate does.
            rxBus.send(new CloseTouchBoardEvent());
            Intent intent = new Intent(this, PermissionHelperActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("message", getString(R.string.system_write_permission));
            startActivity(intent);
        }
        finish();
    }
}
