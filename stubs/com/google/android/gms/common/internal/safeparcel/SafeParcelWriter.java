// Stand-in for Play Services' SafeParcelWriter (play-services-basement's helpers do not fit
// WakeLockEventCreator.java here). Layout, as WakeLockEventCreator.java's comments describe: an
// object header (id 20293 and a size int), then each field as a header int (size << 16 | id)
// followed by its bytes; a header whose size half is 0xFFFF is followed by an int holding the real
// size. Null values with writeNull=false are left out, so the reader keeps their default.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.List;

public class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4F45; // 20293

    private SafeParcelWriter() {
    }

    private static void writeHeader(Parcel p, int id, int size) {
        if (size >= 0xFFFF) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(size);
        } else {
            p.writeInt((size << 16) | id);
        }
    }

    /** Starts a field of unknown length; returns where its data starts. */
    private static int beginVariableData(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Writes the byte length of the data begun at start into the size int before it. */
    private static void finishVariableData(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /** Returns the position to give finishObjectHeader. */
    public static int beginObjectHeader(Parcel p) {
        return beginVariableData(p, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel p, int start) {
        finishVariableData(p, start);
    }

    public static void writeInt(Parcel p, int id, int value) {
        writeHeader(p, id, 4);
        p.writeInt(value);
    }

    public static void writeLong(Parcel p, int id, long value) {
        writeHeader(p, id, 8);
        p.writeLong(value);
    }

    public static void writeFloat(Parcel p, int id, float value) {
        writeHeader(p, id, 4);
        p.writeFloat(value);
    }

    public static void writeString(Parcel p, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) writeHeader(p, id, 0);
            return;
        }
        int start = beginVariableData(p, id);
        p.writeString(value);
        finishVariableData(p, start);
    }

    public static void writeStringList(Parcel p, int id, List<String> values, boolean writeNull) {
        if (values == null) {
            if (writeNull) writeHeader(p, id, 0);
            return;
        }
        int start = beginVariableData(p, id);
        p.writeStringList(values);
        finishVariableData(p, start);
    }
}
