package rb.exit.myexitviewlibrary;

// Stand-in for MyExitView (an ad library's exit screen): a plain dialog asking whether to
// leave; yes finishes the activity given to init.

import android.app.Activity;
import android.app.AlertDialog;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen() {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }
}
