package com.google.android.gms.maps;

/**
 * Stand-in for Play services Maps' UiSettings: keeps the gesture settings.
 */
public final class UiSettings {

    private boolean tiltGesturesEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }
}
