// Stand-in for the OneSignal SDK's entry point: the init builder only records its settings.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** The builder most recently initialised with init(), for inspection. */
    public static Builder lastInitialized;

    /** Notification display option while the app is in focus. */
    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public OSInFocusDisplayOption displayOption;
        public boolean unsubscribeWhenNotificationsDisabled;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenNotificationsDisabled = unsubscribe;
            return this;
        }

        public void init() {
            lastInitialized = this;
        }
    }
}
