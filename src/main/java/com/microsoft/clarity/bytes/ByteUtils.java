/*
 * Reads four bytes from offset as a big-endian int, masking each to keep it unsigned.
 */
package com.microsoft.clarity.bytes;

public abstract class ByteUtils {
    public static int readIntBigEndian(byte[] bytes, int offset) {
        return ((bytes[offset] & 255) << 24) + ((bytes[offset + 1] & 255) << 16) + ((bytes[offset + 2] & 255) << 8) + (bytes[offset + 3] & 255);
    }
}
