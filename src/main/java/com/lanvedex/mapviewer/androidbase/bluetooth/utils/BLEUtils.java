/*
 * Static helpers that read 8-, 16- and 32-bit integers from a byte array at a given index, in
 * either byte order, and pull single bytes out of an int or long. Each signed reader calls its
 * unsigned twin and narrows the result with a cast.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.utils;

public class BLEUtils {

    public final static int BYTE_MASK = 0xFF;
    /**
     * Long mask widens each byte to long before shifting, so the 32-bit readers never produce a
     * negative value.
     */
    public final static long BYTE_MASK_L = 0xFF;

    public static int getUnsignedInt8(byte[] inpBuff, int inpIdx) {
        return (inpBuff[inpIdx] & BYTE_MASK);
    }

    /**
     * The cast keeps the low 16 bits, so 0xFFFF becomes -1.
     */
    public static short getSignedInt16LSB(byte[] inpBuff, int inpIdx) {
        return (short) (getUnsignedInt16LSB(inpBuff, inpIdx));
    }

    /**
     * Low byte first: {0x34, 0x12} at index 0 gives 0x1234. inpIdx + 1 must lie inside the array,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static int getUnsignedInt16LSB(byte[] inpBuff, int inpIdx) {
        int lsb = inpBuff[inpIdx] & BYTE_MASK;
        int msb = inpBuff[inpIdx + 1] & BYTE_MASK;
        return (msb << 8 | lsb);
    }

    public static short getSignedInt16MSB(byte[] inpBuff, int inpIdx) {
        return (short) (getUnsignedInt16MSB(inpBuff, inpIdx));
    }

    /**
     * Whatever the local names say, the byte at inpIdx is the high byte here: {0x12, 0x34} gives
     * 0x1234.
     */
    public static int getUnsignedInt16MSB(byte[] inpBuff, int inpIdx) {
        int msb = inpBuff[inpIdx + 1] & BYTE_MASK;
        int lsb = inpBuff[inpIdx] & BYTE_MASK;
        return lsb << 8 | msb;
    }

    /**
     * Narrowing to int turns results above 0x7FFFFFFF negative, so {0xFF, 0xFF, 0xFF, 0xFF} gives
     * -1.
     */
    public static int getSignedInt32LSB(byte[] inpBuff, int inpIdx) {
        return (int) (getUnsignedInt32LSB(inpBuff, inpIdx));
    }

    /**
     * With long arithmetic, {0, 0, 0, 0x80} gives 2147483648 rather than a negative int.
     */
    public static long getUnsignedInt32LSB(byte[] inpBuff, int inpIdx) {
        long off0 = inpBuff[inpIdx] & BYTE_MASK_L;
        long off1 = inpBuff[inpIdx + 1] & BYTE_MASK_L;
        long off2 = inpBuff[inpIdx + 2] & BYTE_MASK_L;
        long off3 = inpBuff[inpIdx + 3] & BYTE_MASK_L;
        return (off3 << 24 | off2 << 16 | off1 << 8 | off0);
    }

    public static int getSignedInt32MSB(byte[] inpBuff, int inpIdx) {
        return (int) (getUnsignedInt32MSB(inpBuff, inpIdx));
    }

    public static long getUnsignedInt32MSB(byte[] inpBuff, int inpIdx) {
        long off0 = inpBuff[inpIdx + 3] & BYTE_MASK_L;
        long off1 = inpBuff[inpIdx + 2] & BYTE_MASK_L;
        long off2 = inpBuff[inpIdx + 1] & BYTE_MASK_L;
        long off3 = inpBuff[inpIdx] & BYTE_MASK_L;
        return (off3 << 24 | off2 << 16 | off1 << 8 | off0);
    }

    /**
     * pos counts bytes up from the least significant, so pos 1 of 0x1234 gives 0x12. The mask
     * drops the sign bits that the arithmetic shift brings in.
     */
    public static byte getByteFromInt(int value, int pos) {
        return (byte) ((value >> 8 * pos) & 0xFF);
    }


    public static byte getByteFromInt(long value, long pos) {
        return (byte) ((value >> (int) (8 * pos)) & 0xFFL);
    }


}
