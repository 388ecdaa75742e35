/*
 * Round-trips a WakeLockEvent through an Android Parcel with its CREATOR, then corrupts the stored
 * size and checks that reading fails with SafeParcelReader's overread error instead of returning
 * an object.
 */
package com.norrevik.callcenter;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A WakeLockEvent goes through a Parcel with WakeLockEventCreator, and WakeLockEventCreator
 * refuses a field read past the object's size.
 */
public class ParcelTest extends AppTest {

    @Test
    public void eventComesBackEqualAndAnOverreadIsRefused() {
        WakeLockEvent event = new WakeLockEvent(1, 1000L, 7, "lock", 1, Arrays.asList("a", "b"),
                "key", 2000L, 3, "second", "host", 0.5f, 60000L);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
        parcel.setDataPosition(0);
        assertEquals(event, WakeLockEvent.CREATOR.createFromParcel(parcel));

        // the object now claims 6 bytes, and its first field takes 8
        parcel.setDataPosition(4);
        parcel.writeInt(6);
        parcel.setDataPosition(0);
        try {
            WakeLockEvent.CREATOR.createFromParcel(parcel);
            // Reached only if the corrupted object still parses, which fails the test.
            fail();
        } catch (SafeParcelReader.ParseException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Overread allowed size"));
        }
    }
}
