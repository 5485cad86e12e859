package mobi.rennovan.touch.activities;

import dagger.Module;

/**
 * Module of MainComponent; it binds nothing that the component uses.
 */
@Module
public class MainModule {
}
