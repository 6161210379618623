/*
 * Stand-in for the Urban Airship SDK's PushPreferences (not served by any registry): keeps the push,
 * sound and vibrate switches in memory, and a push id made once per process.
 */
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {

    private final String pushId = UUID.randomUUID().toString();

    private volatile boolean pushEnabled;

    private volatile boolean soundEnabled;

    private volatile boolean vibrateEnabled;

    public String getPushId() {
        return pushId;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    void setPushEnabled(final boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(final boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }
}
