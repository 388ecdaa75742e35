/*
 * Converts WakeLockEvent objects to Parcel bytes and back in the safe-parcel field format.
 * writeToParcel opens an object header, writes every field tagged with a numeric id, then closes
 * the header so the total length is recorded. readFromParcel validates that header, reads tagged
 * fields in whatever order they arrive until the recorded end, and builds the event through its
 * constructor. createFromParcel and newArray are the Parcelable.Creator entry points and only
 * delegate.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class WakeLockEventCreator
  implements Parcelable.Creator<WakeLockEvent>
{
  /**
   * Writes each field under a numeric id inside one header; the ids must match the cases in the
   * reader below. The flags are not used; the header position is kept for the last call, which
   * closes the header.
   */
  static void writeToParcel(WakeLockEvent event, Parcel parcel, int flags)
  {
    int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
    // versionCode is read straight from the field, not through a getter. Ids 3, 7 and 9 are never
    // written here, so the reader sees them only from some other writer.
    SafeParcelWriter.writeInt(parcel, 1, event.versionCode);
    SafeParcelWriter.writeLong(parcel, 2, event.getTimeMillis());
    // With the last argument false, a null string is left out of the Parcel altogether, and the
    // reader then keeps its null default for that id.
    SafeParcelWriter.writeString(parcel, 4, event.getWakeLockName(), false);
    SafeParcelWriter.writeInt(parcel, 5, event.getWakeLockType());
    // The same null rule applies to the list: a null list writes nothing and reads back as null.
    SafeParcelWriter.writeStringList(parcel, 6, event.getCallingPackages(), false);
    SafeParcelWriter.writeLong(parcel, 8, event.getElapsedRealtime());
    SafeParcelWriter.writeString(parcel, 10, event.getSecondaryWakeLockName(), false);
    SafeParcelWriter.writeInt(parcel, 11, event.getEventType());
    SafeParcelWriter.writeString(parcel, 12, event.getEventKey(), false);
    SafeParcelWriter.writeString(parcel, 13, event.getHostPackage(), false);
    SafeParcelWriter.writeInt(parcel, 14, event.getDeviceState());
    SafeParcelWriter.writeFloat(parcel, 15, event.getBeginPowerPercentage());
    SafeParcelWriter.writeLong(parcel, 16, event.getTimeout());
    // Fills in the byte length of everything written since headerStart, which readFromParcel later
    // uses as its end bound.
    SafeParcelWriter.finishObjectHeader(parcel, headerStart);
  }
  
  /**
   * Reads fields by id until the recorded end. Any field that is absent keeps its default of 0 or
   * null, and unknown ids are skipped.
   */
  public WakeLockEvent readFromParcel(Parcel parcel)
  {
    float beginPowerPercentage = 0.0F;
    int versionCode = 0;
    long elapsedRealtime = 0L;
    long timeout = 0L;
    // Returns the absolute position where this object's fields end. The locals declared around it
    // are only the defaults for ids that never appear.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String eventKey = null;
    int eventType = 0;
    long timeMillis = 0L;
    ArrayList<String> callingPackages = null;
    int wakeLockType = 0;
    int deviceState = 0;
    String hostPackage = null;
    String secondaryWakeLockName = null;
    String wakeLockName = null;
    // The loop ends at the end position recorded in the header, not at the end of the Parcel.
    while (parcel.dataPosition() < end)
    {
      // Each field header carries the field id together with the field's size, and the read calls
      // below use that size to consume exactly one field.
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      // Ids 3, 7 and 9 land here, as does any id this reader has no case for.
      default: 
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        // versionCode is read like any other field, so a Parcel without id 1 yields version 0.
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        timeMillis = SafeParcelReader.readLong(parcel, header);
        break;
      case 4: 
        wakeLockName = SafeParcelReader.createString(parcel, header);
        break;
      case 5: 
        wakeLockType = SafeParcelReader.readInt(parcel, header);
        break;
      case 6: 
        callingPackages = SafeParcelReader.createStringList(parcel, header);
        break;
      case 8: 
        elapsedRealtime = SafeParcelReader.readLong(parcel, header);
        break;
      case 10: 
        secondaryWakeLockName = SafeParcelReader.createString(parcel, header);
        break;
      case 11: 
        eventType = SafeParcelReader.readInt(parcel, header);
        break;
      case 12: 
        eventKey = SafeParcelReader.createString(parcel, header);
        break;
      case 13: 
        hostPackage = SafeParcelReader.createString(parcel, header);
        break;
      case 14: 
        deviceState = SafeParcelReader.readInt(parcel, header);
        break;
      case 15: 
        beginPowerPercentage = SafeParcelReader.readFloat(parcel, header);
        break;
      case 16: 
        timeout = SafeParcelReader.readLong(parcel, header);
        break;
      }
    }
    // Stopping past the recorded end means a field read more bytes than it declared.
    if (parcel.dataPosition() != end) {
      // Being short of end cannot happen after the loop, so any mismatch means the position went
      // past it.
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // The argument order differs from the id order: ids 1, 2, 11, 4, 5, 6, 12, 8, 14, 10, 13, 15,
    // 16.
    return new WakeLockEvent(versionCode, timeMillis, eventType, wakeLockName, wakeLockType,
        callingPackages, eventKey, elapsedRealtime, deviceState, secondaryWakeLockName, hostPackage,
        beginPowerPercentage, timeout);
  }
  
  /**
   * Returns an array of nulls of the requested size; newArray delegates here.
   */
  public WakeLockEvent[] newEventArray(int size)
  {
    return new WakeLockEvent[size];
  }
  
  /**
   * Parcelable entry point; the work is done in readFromParcel.
   */
  @Override
  public WakeLockEvent createFromParcel(Parcel source)
  {
    return readFromParcel(source);
  }
  
  @Override
  public WakeLockEvent[] newArray(int size)
  {
    return newEventArray(size);
  }
}
