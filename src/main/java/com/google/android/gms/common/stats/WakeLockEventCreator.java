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
   * reader below. The paramInt argument is overwritten to hold the header position, which the last
   * call uses to close the header.
   */
  static void writeToParcel(WakeLockEvent paramWakeLockEvent, Parcel paramParcel, int paramInt)
  {
    paramInt = SafeParcelWriter.beginObjectHeader(paramParcel);
    SafeParcelWriter.writeInt(paramParcel, 1, paramWakeLockEvent.versionCode);
    SafeParcelWriter.writeLong(paramParcel, 2, paramWakeLockEvent.getTimeMillis());
    SafeParcelWriter.writeString(paramParcel, 4, paramWakeLockEvent.getWakeLockName(), false);
    SafeParcelWriter.writeInt(paramParcel, 5, paramWakeLockEvent.getWakeLockType());
    SafeParcelWriter.writeStringList(paramParcel, 6, paramWakeLockEvent.getCallingPackages(), false);
    SafeParcelWriter.writeLong(paramParcel, 8, paramWakeLockEvent.getElapsedRealtime());
    SafeParcelWriter.writeString(paramParcel, 10, paramWakeLockEvent.getSecondaryWakeLockName(), false);
    SafeParcelWriter.writeInt(paramParcel, 11, paramWakeLockEvent.getEventType());
    SafeParcelWriter.writeString(paramParcel, 12, paramWakeLockEvent.getEventKey(), false);
    SafeParcelWriter.writeString(paramParcel, 13, paramWakeLockEvent.getHostPackage(), false);
    SafeParcelWriter.writeInt(paramParcel, 14, paramWakeLockEvent.getDeviceState());
    SafeParcelWriter.writeFloat(paramParcel, 15, paramWakeLockEvent.getBeginPowerPercentage());
    SafeParcelWriter.writeLong(paramParcel, 16, paramWakeLockEvent.getTimeout());
    SafeParcelWriter.finishObjectHeader(paramParcel, paramInt);
  }
  
  /**
   * Reads fields by id until the recorded end. Any field that is absent keeps its default of 0 or
   * null, and unknown ids are skipped.
   */
  public WakeLockEvent readFromParcel(Parcel paramParcel)
  {
    float f = 0.0F;
    int k = 0;
    long l2 = 0L;
    long l3 = 0L;
    int j = SafeParcelReader.validateObjectHeader(paramParcel);
    String str1 = null;
    int i = 0;
    long l1 = 0L;
    ArrayList<String> localList = null;
    int m = 0;
    int i1 = 0;
    String str2 = null;
    String str3 = null;
    String str4 = null;
    // The loop ends at the end position recorded in the header, not at the end of the Parcel.
    while (paramParcel.dataPosition() < j)
    {
      int n = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(n))
      {
      default: 
        SafeParcelReader.skipUnknownField(paramParcel, n);
        break;
      case 1: 
        k = SafeParcelReader.readInt(paramParcel, n);
        break;
      case 2: 
        l1 = SafeParcelReader.readLong(paramParcel, n);
        break;
      case 4: 
        str4 = SafeParcelReader.createString(paramParcel, n);
        break;
      case 5: 
        m = SafeParcelReader.readInt(paramParcel, n);
        break;
      case 6: 
        localList = SafeParcelReader.createStringList(paramParcel, n);
        break;
      case 8: 
        l2 = SafeParcelReader.readLong(paramParcel, n);
        break;
      case 10: 
        str3 = SafeParcelReader.createString(paramParcel, n);
        break;
      case 11: 
        i = SafeParcelReader.readInt(paramParcel, n);
        break;
      case 12: 
        str1 = SafeParcelReader.createString(paramParcel, n);
        break;
      case 13: 
        str2 = SafeParcelReader.createString(paramParcel, n);
        break;
      case 14: 
        i1 = SafeParcelReader.readInt(paramParcel, n);
        break;
      case 15: 
        f = SafeParcelReader.readFloat(paramParcel, n);
        break;
      case 16: 
        l3 = SafeParcelReader.readLong(paramParcel, n);
        break;
      }
    }
    // Stopping past the recorded end means a field read more bytes than it declared.
    if (paramParcel.dataPosition() != j) {
      throw new SafeParcelReader.ParseException("Overread allowed size end=" + j, paramParcel);
    }
    // The argument order differs from the id order: ids 1, 2, 11, 4, 5, 6, 12, 8, 14, 10, 13, 15,
    // 16.
    return new WakeLockEvent(k, l1, i, str4, m, localList, str1, l2, i1, str3, str2, f, l3);
  }
  
  public WakeLockEvent[] newEventArray(int paramInt)
  {
    return new WakeLockEvent[paramInt];
  }
  
  /**
   * Parcelable entry point; the work is done in readFromParcel.
   */
  @Override
  public WakeLockEvent createFromParcel(Parcel paramParcel)
  {
    return readFromParcel(paramParcel);
  }
  
  @Override
  public WakeLockEvent[] newArray(int paramInt)
  {
    return newEventArray(paramInt);
  }
}
