/*
 * Builds a MainComponent through Builder. build refuses to run until an ApplicationComponent is
 * set, though the component keeps nothing from the builder, and inject performs no member
 * injection on HomeActivity.
 */
package mobi.rennovan.touch.activities;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import mobi.rennovan.touch.di.ApplicationComponent;

public final class DaggerMainComponent implements MainComponent {

    @Override
    public void inject(HomeActivity activity) {
        MembersInjectors.<HomeActivity>noOp().injectMembers(activity);
    }

    private DaggerMainComponent(Builder builder) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public MainComponent build() {
            // Building without applicationComponent fails fast with an IllegalStateException
            // naming the missing type.
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerMainComponent(this);
        }

        /**
         * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
         */
        @Deprecated
        public Builder mainModule(MainModule mainModule) {
            // The module is only null-checked and then discarded.
            Preconditions.checkNotNull(mainModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
