package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class h
  implements Parcelable.Creator<WakeLockEvent>
{
  /**
   * Writes each field under a numeric id inside one header; the ids must match the cases in the
   * reader below. The paramInt argument is overwritten to hold the header position, which the last
   * call uses to close the header.
   */
  static void a(WakeLockEvent paramWakeLockEvent, Parcel paramParcel, int paramInt)
  {
    paramInt = SafeParcelWriter.a(paramParcel);
    SafeParcelWriter.a(paramParcel, 1, paramWakeLockEvent.a);
    SafeParcelWriter.a(paramParcel, 2, paramWakeLockEvent.a());
    SafeParcelWriter.a(paramParcel, 4, paramWakeLockEvent.c(), false);
    SafeParcelWriter.a(paramParcel, 5, paramWakeLockEvent.e());
    SafeParcelWriter.a(paramParcel, 6, paramWakeLockEvent.f(), false);
    SafeParcelWriter.a(paramParcel, 8, paramWakeLockEvent.h());
    SafeParcelWriter.a(paramParcel, 10, paramWakeLockEvent.d(), false);
    SafeParcelWriter.a(paramParcel, 11, paramWakeLockEvent.b());
    SafeParcelWriter.a(paramParcel, 12, paramWakeLockEvent.g(), false);
    SafeParcelWriter.a(paramParcel, 13, paramWakeLockEvent.k(), false);
    SafeParcelWriter.a(paramParcel, 14, paramWakeLockEvent.j());
    SafeParcelWriter.a(paramParcel, 15, paramWakeLockEvent.m());
    SafeParcelWriter.a(paramParcel, 16, paramWakeLockEvent.n());
    SafeParcelWriter.a(paramParcel, paramInt);
  }
  
  /**
   * Reads fields by id until the recorded end. Any field that is absent keeps its default of 0 or
   * null, and unknown ids are skipped.
   */
  public WakeLockEvent a(Parcel paramParcel)
  {
    float f = 0.0F;
    int k = 0;
    long l2 = 0L;
    long l3 = 0L;
    int j = SafeParcelReader.b(paramParcel);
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
      int n = SafeParcelReader.a(paramParcel);
      switch (SafeParcelReader.a(n))
      {
      default: 
        SafeParcelReader.b(paramParcel, n);
        break;
      case 1: 
        k = SafeParcelReader.d(paramParcel, n);
        break;
      case 2: 
        l1 = SafeParcelReader.f(paramParcel, n);
        break;
      case 4: 
        str4 = SafeParcelReader.m(paramParcel, n);
        break;
      case 5: 
        m = SafeParcelReader.d(paramParcel, n);
        break;
      case 6: 
        localList = SafeParcelReader.y(paramParcel, n);
        break;
      case 8: 
        l2 = SafeParcelReader.f(paramParcel, n);
        break;
      case 10: 
        str3 = SafeParcelReader.m(paramParcel, n);
        break;
      case 11: 
        i = SafeParcelReader.d(paramParcel, n);
        break;
      case 12: 
        str1 = SafeParcelReader.m(paramParcel, n);
        break;
      case 13: 
        str2 = SafeParcelReader.m(paramParcel, n);
        break;
      case 14: 
        i1 = SafeParcelReader.d(paramParcel, n);
        break;
      case 15: 
        f = SafeParcelReader.i(paramParcel, n);
        break;
      case 16: 
        l3 = SafeParcelReader.f(paramParcel, n);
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
  
  public WakeLockEvent[] a(int paramInt)
  {
    return new WakeLockEvent[paramInt];
  }
  
  /**
   * Parcelable entry point; the work is done in a(Parcel).
   */
  @Override
  public WakeLockEvent createFromParcel(Parcel paramParcel)
  {
    return a(paramParcel);
  }
  
  @Override
  public WakeLockEvent[] newArray(int paramInt)
  {
    return a(paramInt);
  }
}
