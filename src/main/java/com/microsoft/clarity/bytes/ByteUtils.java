package com.microsoft.clarity.bytes;

import kotlin.UByte;
import kotlin.UInt;

public abstract class ByteUtils {
    /**
     * Reads four bytes at offset as one big-endian value, e.g. 00 00 01 02 gives 258. Needs
     * offset+3 inside the array, and a high first byte makes the int negative.
     */
    public static int readIntBigEndian(byte[] bytes, int offset) {
        return UInt.b(UInt.b(UInt.b(UInt.b(UInt.b(UByte.b(bytes[offset]) & 255) << 24) + UInt.b(UInt.b(UByte.b(bytes[offset + 1]) & 255) << 16)) + UInt.b(UInt.b(UByte.b(bytes[offset + 2]) & 255) << 8)) + UInt.b(UInt.b(UByte.b(bytes[offset + 3]) & 255)));
    }
}
