/*
 * Activity-scoped Dagger component that injects HomeActivity using MainModule and
 * ApplicationComponent's bindings.
 */
package mobi.rennovan.touch.activities;

import dagger.Component;

import mobi.rennovan.touch.di.ActivityScope;
import mobi.rennovan.touch.di.ApplicationComponent;

@ActivityScope
@Component(modules = {MainModule.class}, dependencies = ApplicationComponent.class)
public interface MainComponent {

    void inject(HomeActivity activity);

}
