/*
 * Finds the launcher activity through the package manager instead of naming it, starts it with App
 * as the application, draws its window to target/screen.png and prints every visible text. The
 * test then requires the three home rows' labels to be shown and to appear among the collected
 * texts. collectTexts walks the view tree depth first, in child order.
 */
package mobi.rennovan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the activity that the manifest marks MAIN/LAUNCHER, with
 * App as the application, writes target/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherActivityShowsTheHomeRows() throws Exception {
        // The cast fails with ClassCastException unless the manifest makes App the application
        // class.
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity of this package may answer MAIN with the LAUNCHER category; the
        // test starts whichever one the manifest marks.
        assertEquals(1, found.size());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(start).setup().get();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels instead of an empty image.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        // Creates the target directory when it is absent, so the file can be written on a fresh
        // build.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen of " + start.getSimpleName() + " (" + png + "): " + texts);

        for (int row : new int[]{R.id.home_lbl_icon_setting, R.id.home_lbl_layout_setting, R.id.home_lbl_general_setting}) {
            TextView label = activity.findViewById(row);
            // A label must be shown and its text collected, so a row hidden by itself or a parent
            // fails here.
            assertTrue(label.isShown() && texts.contains(label.getText().toString()));
        }
    }

    /**
     * Only shown TextViews with non-empty text are kept, subclasses such as Button included; each
     * ViewGroup's children are visited in index order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
