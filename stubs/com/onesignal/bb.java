// Stand-in for the OneSignal SDK's entry point (bb): the init builder only records its settings.
package com.onesignal;

import android.content.Context;

public class bb {

    /** The builder most recently initialised with a(), for inspection. */
    public static Builder lastInitialized;

    /** Notification display option. */
    public enum n {
        None,
        InAppAlert,
        Notification
    }

    /** Start initialisation. */
    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {

        public n displayOption;
        public boolean unsubscribeWhenNotificationsDisabled;

        Builder() {
        }

        /** In-focus display option. */
        public Builder a(n displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /** Unsubscribe when notifications are disabled. */
        public Builder a(boolean unsubscribe) {
            this.unsubscribeWhenNotificationsDisabled = unsubscribe;
            return this;
        }

        /** Init. */
        public void a() {
            lastInitialized = this;
        }
    }
}
