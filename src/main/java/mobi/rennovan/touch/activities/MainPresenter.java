/*
 * Stores the home view, a Context, and the preferences with their editor; each is passed to the
 * constructor and kept in a final field.
 */
package mobi.rennovan.touch.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Presenter of the home view, built by MainPresenter_Factory.
 */
public class MainPresenter {

    private final IMainView view;
    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public MainPresenter(IMainView view, Context context, SharedPreferences preferences,
                         SharedPreferences.Editor editor) {
        this.view = view;
        this.context = context;
        this.preferences = preferences;
        this.editor = editor;
    }
}
