/*
 * Converts byte arrays to Base64 text: the static block fills the lookup tables once at class
 * load, then encode splits each three-byte group into four 6-bit table indices and pads a one- or
 * two-byte tail with '='.
 */
package com.belnelin.boomplay.tv.views.util;

/**
 * Base64 encoder using the standard alphabet with '=' padding.
 */

public final class Base642 {

    /**
     * Index 0–25 maps to A–Z, 26–51 to a–z, 52–61 to the digits, 62 to '+' and 63 to '/'.
     */
    private final static char[] encodeTable = new char[64];
    private final static byte[] decodeTable = new byte[128];


     static {

        int i;
        int j;
        for (i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = (byte) (62);
        decodeTable['/'] = (byte) (63);

        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';

    }


    /**
     * Null returns null and an empty array returns an empty string; each started three-byte group
     * becomes four characters, so 5 bytes give 8.
     */
    public static String encode(final byte[] plainData) {
        final int plainDataLength;
        if (plainData == null) {
            return null;
        } else if ((plainDataLength = plainData.length * 8) == 0) {
            return "";
        }

        // The remainder is 0, 8 or 16 bits: 5 bytes are 40 bits, which is one full triplet plus a
        // 16-bit tail.
        final int fewerThan24bits = plainDataLength % 24;
        final int tripletNumber = plainDataLength / 24;
        final int encodedDataLength = 4 * (fewerThan24bits != 0 ? tripletNumber + 1 : tripletNumber);
        final char[] encodedData = new char[encodedDataLength];

        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;
        for (int i = 0; i < tripletNumber; i++) {

            b1 = plainData[dataIndex++];
            b2 = plainData[dataIndex++];
            b3 = plainData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java's >> sign-extends a negative byte, so the XOR clears the copied sign bits: for
            // b1 = 0xFF, -1 >> 2 stays -1 and ^ 0xc0 leaves 63.
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            // The bytes 0x4D 0x61 0x6E yield indices 19, 22, 5 and 46, giving "TWFu".
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }


        // One leftover byte gives two characters, the second with four zero bits appended, then
        // two '=' signs.
        if (fewerThan24bits == 8) {
            b1 = plainData[dataIndex];
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex] = '=';

        } else if (fewerThan24bits == 16) {
            // Two leftover bytes give three characters, the third with two zero bits appended,
            // then one '='.
            b1 = plainData[dataIndex];
            b2 = plainData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex] = '=';
        }

        return new String(encodedData);

    }
}
