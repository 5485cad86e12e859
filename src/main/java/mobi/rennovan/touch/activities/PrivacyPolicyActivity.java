/*
 * Policy screen with a custom toolbar whose title uses the shared Roboto asset font, and an up
 * arrow that closes the screen.
 */
package mobi.rennovan.touch.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.RimanHelper;

/**
 * Shows the app's privacy policy, kept in the string privacy_policy_text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        // A new Typeface is created from the asset on every onCreate; the font path comes from
        // RimanHelper so it matches the other screens.
        txt_actionTitle.setTypeface(Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path));
        txt_actionTitle.setText("Privacy Policy");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden, so only the toolbar_title TextView shows the heading.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finish returns to the calling
        // screen, and the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
