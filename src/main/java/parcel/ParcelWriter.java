package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Class containing all methods used for writing parcels
 */
public abstract class ParcelWriter {

    /**
     * Writes the placeholder header of the outer object, using the fixed id 20293.
     *
     * @param parcel the parcel to write data too
     * @return position right after the header, to pass to finishHeader
     * @throws NullPointerException if parcel is null
     */
    public static int beginHeader(Parcel parcel) {
        // The returned position marks where the outer object's data starts. Pass it unchanged to
        // finishHeader once every field has been written, or the stored length will be wrong.
        return writeHeaderPlaceholder(parcel, 20293);
    }

    /**
     * Writes a finish marker for header marked with beginHeader.
     * Patches the size of the header to align the header with the data
     *
     * @param parcel      The parcel to write the size header too
     * @param beginHeader offset at which the header was initially written
     * @throws NullPointerException if parcel is null
     */
    public static void finishHeader(Parcel parcel, int beginHeader) {
        // Call this after the last field. With nested begin/finish pairs the inner pair must
        // finish first, because each call patches only the length slot just before the given
        // position.
        fillHeaderLength(parcel, beginHeader);
    }

    /**
     * Writes a single boolean
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any boolean
     * @throws NullPointerException if parcel is null
     */
    public static void writeBoolean(Parcel parcel, int parameter, boolean value) {
        // Short form: the size 4 sits in the header's upper 16 bits, so no separate length int
        // follows.
        writeHeader(parcel, parameter, 4);
        // True is stored as 1 and false as 0, and either takes a full 4-byte int.
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Writes a single boolean
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any boolean
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeBooleanObject(Parcel parcel, int parameter, Boolean value, boolean wrap) {
        // With a null value and wrap false nothing is written, so the field is simply absent. With
        // wrap true a header of size 0 is written with no payload. The other nullable writers
        // follow the same rule.
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        writeHeader(parcel, parameter, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Writes a Bundle object
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the Bundle to write
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeBundle(Parcel parcel, int parameter, Bundle value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        // The Bundle's size is not known in advance. A long-form header with a length placeholder
        // is written first and patched after the payload.
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        parcel.writeBundle(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a single byte
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any byte
     * @throws NullPointerException if parcel is null
     */
    public static void writeByte(Parcel parcel, int parameter, byte value) {
        // The byte is widened to a 4-byte int with sign extension, so a byte of -1 is stored as
        // int -1.
        writeHeader(parcel, parameter, 4);
        parcel.writeInt(value);
    }

    /**
     * Writes a single double
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any double
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeDoubleObject(Parcel parcel, int parameter, Double value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        // A double takes 8 bytes, so the size in the header is 8, not 4.
        writeHeader(parcel, parameter, 8);
        parcel.writeDouble(value);
    }

    /**
     * Writes a single float
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any float
     * @throws NullPointerException if parcel is null
     */
    public static void writeFloat(Parcel parcel, int parameter, float value) {
        writeHeader(parcel, parameter, 4);
        parcel.writeFloat(value);
    }

    /**
     * Writes an array of floats
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the array of floats to write
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeFloatArray(Parcel parcel, int parameter, float[] value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        // The parcel's own array writer includes its element count, so that count falls inside the
        // patched length.
        parcel.writeFloatArray(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a single float
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any float
     * @param nullable  write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeFloatObject(Parcel parcel,
                                        int parameter,
                                        Float value,
                                        boolean nullable) {
        // The null handling is the same as in the other writers, even though the flag is named
        // nullable here.
        if (value == null) {
            if (nullable) {
                writeHeader(parcel, parameter, 0);
            }
        } else {
            writeHeader(parcel, parameter, 4);
            parcel.writeFloat(value);
        }
    }

    /**
     * Writes a single IBinder
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     an ibinder
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeStrongBinder(Parcel parcel, int parameter, IBinder value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        parcel.writeStrongBinder(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a single integer
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any int
     * @throws NullPointerException if parcel is null
     */
    public static void writeInt(Parcel parcel, int parameter, int value) {
        writeHeader(parcel, parameter, 4);
        parcel.writeInt(value);
    }

    /**
     * Writes an array of integers
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     an array of integers
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeIntArray(Parcel parcel, int parameter, int[] value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        parcel.writeIntArray(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a single long
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any long
     * @throws NullPointerException if parcel is null
     */
    public static void writeLong(Parcel parcel, int parameter, long value) {
        writeHeader(parcel, parameter, 8);
        parcel.writeLong(value);
    }

    /**
     * Writes a single long
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any long
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeLongObject(Parcel parcel, int parameter, Long value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        writeHeader(parcel, parameter, 8);
        parcel.writeLong(value);
    }

    /**
     * Writes a single parcelable object
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the parcelable object
     * @param flags     flags passed to writeToParcel
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeParcelable(Parcel parcel, int parameter, Parcelable value, int flags, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        // Unlike array elements, a single parcelable gets no extra length int. The header's length
        // alone covers its bytes.
        value.writeToParcel(parcel, flags);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a single String
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     any String
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeString(Parcel parcel, int parameter, String value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        parcel.writeString(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes a list of String
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the list of String
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeStringList(Parcel parcel, int parameter, List<String> value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int sizeHeader = writeHeaderPlaceholder(parcel, parameter);
        parcel.writeStringList(value);
        fillHeaderLength(parcel, sizeHeader);
    }

    /**
     * Writes an array of Parcelable
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the array of parcelable objects
     * @param flags     flags passed to writeToParcel
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeParcelableArray(Parcel parcel, int parameter, Parcelable[] value, int flags, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        // Layout after the header: the element count, then for each element either 0 for null, or
        // a length int followed by that element's bytes.
        int header = writeHeaderPlaceholder(parcel, parameter);
        int length = value.length;

        parcel.writeInt(length);

        for (int i = 0; i < length; i++) {
            Parcelable element = value[i];
            if (element == null) {
                // A null element is a single int 0 with no payload.
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, element, flags);
            }
        }
        fillHeaderLength(parcel, header);
    }

    /**
     * Writes a list of Parcelable
     *
     * @param parcel    the parcel to write data too
     * @param parameter the parameter key from the parser
     * @param value     the list of Parcelable objects to write
     * @param wrap      write an empty entry when the value is null
     * @throws NullPointerException if parcel is null
     */
    public static void writeParcelableList(Parcel parcel, int parameter, List value, boolean wrap) {
        if (value == null) {
            if (wrap) {
                writeHeader(parcel, parameter, 0);
            }
            return;
        }
        int header = writeHeaderPlaceholder(parcel, parameter);

        int size = value.size();

        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Each element is cast to Parcelable, so an element of any other type throws
            // ClassCastException partway through the list, before the header length is patched.
            Parcelable element = (Parcelable) value.get(i);
            if (element == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, because this method takes no
                // flags parameter.
                writeNestedParcelable(parcel, element, 0);
            }
        }
        fillHeaderLength(parcel, header);
    }

    // PRIVATE METHODS

    private static int writeHeaderPlaceholder(Parcel parcel, int parameter) {
        // Long form: 0xffff in the upper 16 bits means the size is in the next int, and the 0
        // after it reserves that slot. Example: header at 100, slot at 104, returned data start
        // 108.
        parcel.writeInt(parameter | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void fillHeaderLength(Parcel parcel, int sizeHeader) {
        int end = parcel.dataPosition();
        // The length slot sits 4 bytes before the data start. Example: start 108 and end 140 write
        // 32 at 104, then the position returns to 140 so later writes append.
        parcel.setDataPosition(sizeHeader - 4);
        parcel.writeInt(end - sizeHeader);
        parcel.setDataPosition(end);
    }

    private static void writeHeader(Parcel parcel, int parameter, int value) {
        // The parameter fills the lower 16 bits and the size the upper 16. Example: parameter 3
        // with size 4 gives 0x00040003. A parameter above 0xffff would spill into the size bits,
        // and a size of 0xffff would read as the long-form marker.
        parcel.writeInt(parameter | (value << 16));
    }

    private static void writeNestedParcelable(Parcel parcel, Parcelable element, int flags) {
        int header = parcel.dataPosition();
        // This 1 is only a placeholder. It is overwritten below by the element's byte length, so a
        // non-null element is stored as that length followed by its bytes.
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        element.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        // Example: the int at 200 with payload from 204 to 228 gets 24 written into it, then
        // writing resumes at 228.
        parcel.setDataPosition(header);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
