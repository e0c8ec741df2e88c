/*
 * Rebuilds SafeParcelable objects from marshalled byte arrays, taken from one array or from Intent
 * extras that hold a single array or a list of arrays. Each array is unmarshalled into a freshly
 * obtained Parcel and rewound, then read by the given creator and recycled.
 */
package parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract class ParcelableExtras {

    public static SafeParcelable fromByteArray(byte[] bytes, Parcelable.Creator creator) {
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before the
        // creator reads.
        parcel.setDataPosition(0);
        SafeParcelable result = (SafeParcelable) creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    public static SafeParcelable readFromIntent(Intent intent, String key, Parcelable.Creator creator) {
        byte[] bytes = intent.getByteArrayExtra(key);
        // A missing extra returns null instead of an empty result.
        if (bytes == null) {
            return null;
        }
        return fromByteArray(bytes, creator);
    }

    public static ArrayList readListFromIntent(Intent intent, String key, Parcelable.Creator creator) {
        // The extra must be an ArrayList of byte arrays. Each element is decoded in order, so the
        // result has the same size as the input list.
        ArrayList<byte[]> bytes = (ArrayList<byte[]>) intent.getSerializableExtra(key);
        if (bytes == null) {
            return null;
        }
        ArrayList<SafeParcelable> list = new ArrayList<>(bytes.size());
        for (int i = 0, size = bytes.size(); i < size; i++) {
            list.add(fromByteArray(bytes.get(i), creator));
        }
        return list;
    }

}
