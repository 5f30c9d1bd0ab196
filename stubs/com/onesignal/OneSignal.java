/*
 * Stand-in for the OneSignal push SDK (a push service is not rebuilt here): it keeps what the
 * app asked for at start-up and receives no notifications.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private static OSInFocusDisplayOption inFocusDisplaying;
    private static boolean initialized;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static OSInFocusDisplayOption getInFocusDisplaying() {
        return inFocusDisplaying;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static final class Builder {
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public void init() {
            // Only records the options; nothing is registered for notifications.
            inFocusDisplaying = displayOption;
            initialized = true;
        }
    }
}
