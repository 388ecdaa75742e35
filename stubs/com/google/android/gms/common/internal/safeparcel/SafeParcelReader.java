// Stand-in for Play Services' SafeParcelReader (play-services-basement's helpers do not fit
// WakeLockEventCreator.java here): reads what SafeParcelWriter writes. Every read checks the
// field's declared size; a field or object that claims more bytes than the Parcel holds throws
// ParseException.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.ArrayList;

public class SafeParcelReader {

    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel p) {
            super(message + " Parcel: pos=" + p.dataPosition() + " size=" + p.dataSize());
        }
    }

    private SafeParcelReader() {
    }

    public static int readHeader(Parcel p) {
        return p.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    /** The field's byte length, reading the extra size int when the header says so. */
    private static int readSize(Parcel p, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return (header >>> 16) & 0xFFFF;
        }
        return p.readInt();
    }

    /**
     * Play Services' reader moves past strings, lists and skipped fields by the declared size
     * without this bound check. Here a size below zero, or one running past dataSize, throws
     * ParseException before the field's data is read.
     */
    private static int checkedEnd(Parcel p, int size) {
        int start = p.dataPosition();
        if (size < 0 || start + size > p.dataSize()) {
            throw new ParseException("Size " + size + " past the end of the Parcel", p);
        }
        return start + size;
    }

    private static void readAndEnforceSize(Parcel p, int header, int required) {
        int size = readSize(p, header);
        if (size != required) {
            throw new ParseException("Expected size " + required + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", p);
        }
        checkedEnd(p, size);
    }

    public static void skipUnknownField(Parcel p, int header) {
        int size = readSize(p, header);
        p.setDataPosition(checkedEnd(p, size));
    }

    public static int readInt(Parcel p, int header) {
        readAndEnforceSize(p, header, 4);
        return p.readInt();
    }

    public static long readLong(Parcel p, int header) {
        readAndEnforceSize(p, header, 8);
        return p.readLong();
    }

    public static float readFloat(Parcel p, int header) {
        readAndEnforceSize(p, header, 4);
        return p.readFloat();
    }

    public static String createString(Parcel p, int header) {
        int size = readSize(p, header);
        if (size == 0) return null;
        int end = checkedEnd(p, size);
        String value = p.readString();
        p.setDataPosition(end);
        return value;
    }

    public static ArrayList<String> createStringList(Parcel p, int header) {
        int size = readSize(p, header);
        if (size == 0) return null;
        int end = checkedEnd(p, size);
        ArrayList<String> value = p.createStringArrayList();
        p.setDataPosition(end);
        return value;
    }

    /**
     * Reads the object header written by SafeParcelWriter.beginObjectHeader and returns the
     * position where the object ends.
     */
    public static int validateObjectHeader(Parcel p) {
        int header = readHeader(p);
        int size = readSize(p, header);
        int start = p.dataPosition();
        if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), p);
        }
        int end = start + size;
        if (size < 0 || end > p.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, p);
        }
        return end;
    }
}
