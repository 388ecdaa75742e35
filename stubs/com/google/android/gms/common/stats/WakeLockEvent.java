// Stand-in for Play Services' WakeLockEvent (play-services-basement's class does not fit
// WakeLockEventCreator.java here): the wake lock event that WakeLockEventCreator.java (its
// Parcelable.Creator, kept from the app) writes and reads field by field. Constructor order and
// getters follow WakeLockEventCreator.java's calls.
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public final class WakeLockEvent implements Parcelable {
    public static final Parcelable.Creator<WakeLockEvent> CREATOR = new WakeLockEventCreator();

    /** Field id 1. */
    public final int versionCode;
    private final long timeMillis;                // id 2
    private final int eventType;                  // id 11
    private final String wakeLockName;            // id 4
    private final int wakeLockType;               // id 5
    private final List<String> callingPackages;   // id 6
    private final String eventKey;                // id 12
    private final long elapsedRealtime;           // id 8
    private final int deviceState;                // id 14
    private final String secondaryWakeLockName;   // id 10
    private final String hostPackage;             // id 13
    private final float beginPowerPercentage;     // id 15
    private final long timeout;                   // id 16

    public WakeLockEvent(int versionCode, long timeMillis, int eventType, String wakeLockName,
                         int wakeLockType, List<String> callingPackages, String eventKey,
                         long elapsedRealtime, int deviceState, String secondaryWakeLockName,
                         String hostPackage, float beginPowerPercentage, long timeout) {
        this.versionCode = versionCode;
        this.timeMillis = timeMillis;
        this.eventType = eventType;
        this.wakeLockName = wakeLockName;
        this.wakeLockType = wakeLockType;
        this.callingPackages = callingPackages;
        this.eventKey = eventKey;
        this.elapsedRealtime = elapsedRealtime;
        this.deviceState = deviceState;
        this.secondaryWakeLockName = secondaryWakeLockName;
        this.hostPackage = hostPackage;
        this.beginPowerPercentage = beginPowerPercentage;
        this.timeout = timeout;
    }

    public long getTimeMillis() { return timeMillis; }

    public int getEventType() { return eventType; }

    public String getWakeLockName() { return wakeLockName; }

    public String getSecondaryWakeLockName() { return secondaryWakeLockName; }

    public int getWakeLockType() { return wakeLockType; }

    public List<String> getCallingPackages() { return callingPackages; }

    public String getEventKey() { return eventKey; }

    public long getElapsedRealtime() { return elapsedRealtime; }

    public int getDeviceState() { return deviceState; }

    public String getHostPackage() { return hostPackage; }

    public float getBeginPowerPercentage() { return beginPowerPercentage; }

    public long getTimeout() { return timeout; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        WakeLockEventCreator.writeToParcel(this, dest, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WakeLockEvent)) return false;
        WakeLockEvent e = (WakeLockEvent) o;
        return versionCode == e.versionCode && timeMillis == e.timeMillis
                && eventType == e.eventType && wakeLockType == e.wakeLockType
                && elapsedRealtime == e.elapsedRealtime && deviceState == e.deviceState
                && Float.compare(beginPowerPercentage, e.beginPowerPercentage) == 0
                && timeout == e.timeout && Objects.equals(wakeLockName, e.wakeLockName)
                && Objects.equals(callingPackages, e.callingPackages)
                && Objects.equals(eventKey, e.eventKey)
                && Objects.equals(secondaryWakeLockName, e.secondaryWakeLockName)
                && Objects.equals(hostPackage, e.hostPackage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionCode, timeMillis, eventType, wakeLockName, wakeLockType,
                callingPackages, eventKey, elapsedRealtime, deviceState, secondaryWakeLockName,
                hostPackage, beginPowerPercentage, timeout);
    }
}
