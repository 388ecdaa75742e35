package com.norrevik.callcenter;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** J30: a WakeLockEvent goes through a Parcel with h, and an overrun size is refused. */
public class ParcelTest extends AppTest {

    private static Parcel written() {
        WakeLockEvent event = new WakeLockEvent(1, 1000L, 7, "lock", 1, Arrays.asList("a", "b"),
                "key", 2000L, 3, "second", "host", 0.5f, 60000L);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(event, WakeLockEvent.CREATOR.createFromParcel(parcel));
        return parcel;
    }

    @Test
    public void eventComesBackEqual() {
        written();
    }

    @Test
    public void declaredSizeOverrunIsRefused() {
        Parcel parcel = written();
        parcel.setDataPosition(4);
        parcel.writeInt(6);
        parcel.setDataPosition(0);
        try {
            WakeLockEvent.CREATOR.createFromParcel(parcel);
            fail();
        } catch (SafeParcelReader.ParseException expected) {
        }
    }
}
