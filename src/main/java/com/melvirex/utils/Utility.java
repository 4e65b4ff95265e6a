/*
 * Collects static helpers that the app's screens share: hex and escape-string encoding, file and
 * stream reading, deep copies by serialization, screen metrics and bar heights, and mapping a
 * screen label to an activity. Constructing a Utility stores an application Context and the
 * current Activity in static fields. readXML, getAppContext and the display and orientation
 * getters read those fields, so an instance must be created before they are called.
 * getDisplayRealEstate and getDisplayRealEstateInital write the shared StatusBarHeight and
 * TitleBarHeight, which the matching getters only return. DeepCopy pairs the two byte-array stream
 * classes to serialize an object and read it back.
 */
package com.melvirex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.melvirex.activity.AddNewGateway;
import com.melvirex.activity.DeviceList;
import com.melvirex.activity.DevicesPage;
import com.melvirex.activity.DiscoverGateways;
import com.melvirex.activity.GatewayListMain;
import com.melvirex.activity.PanelListView;
import com.melvirex.activity.SettingsPage;
import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.activity.Synchronize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Random;

/**
 * 
 * This class provides all the common utility functions(Context,Activity Intent) of application *
 * 
 * 
 */
public class Utility {

    /**
     * Application context shared by every static helper here; only the constructor sets it, and it
     * stays null until a Utility has been created.
     */
    private static Context context;
    /**
     * Activity whose window manager the display-size, density and orientation getters query; each
     * new Utility replaces it.
     */
    private static Activity curActivity;

    /**
     * Exists only to fill the two static fields; a later instance overwrites both, so the static
     * helpers use the most recently supplied context and activity.
     */
    public Utility(final Context appContext, final Activity activity) {
        context = appContext;
        curActivity = activity;
    }

    /**
     * Returns the context stored by the most recent constructor call, or null if none has run.
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * Returns the width StartApplicationLaunch stored rather than a fresh measurement, so it
     * reflects whatever that activity last recorded.
     */
    public static int getDeviceScreenWidth() {
        return StartApplicationLaunch.width;
    }

    public static int getDeviceScreenHeight() {
        return StartApplicationLaunch.height;
    }

    /**
     * Builds a string of len characters, each picked independently from the 36 digits and
     * uppercase letters; len 0 yields an empty string, and a negative len throws when the
     * StringBuilder is sized. Nothing compares the result with earlier keys, so repeats are
     * possible.
     */
    public static String getUinqueKey(final int len) {
        final char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        final Random rnd = new Random();
        final StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(chars[rnd.nextInt(chars.length)]);
        return sb.toString();
    }

    /**
     * This method opens the file named FileName and returns the string data read from file
     * 
     * @param FileName name of the file in the application's private storage
     * @return the file content, or null if it could not be read
     */
    public static String readXML(final String FileName) {

        FileInputStream fIn = null;
        InputStreamReader isr = null;
        String temp = null;
        try {
            // openFileInput opens a file in the app's private storage through the shared context,
            // so this needs a constructed Utility; a missing file raises an exception that is
            // caught below and leaves temp null.
            fIn = context.openFileInput(FileName);
            // No charset is given, so bytes are decoded with the platform default charset.
            isr = new InputStreamReader(fIn);
            final StringBuffer buffer = new StringBuffer("");
            // Reads one character at a time until read returns -1 at end of stream.
            while (true) {
                final int ch = isr.read();
                if (ch == -1) {
                    break;
                }
                buffer.append((char) ch);
            }
            temp = new String(buffer);
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                // The reader is closed before the underlying file stream, and both null checks
                // allow for a failure before either one was opened.
                if (isr != null) {
                    isr.close();
                }
                if (fIn != null) {
                    fIn.close();
                }
            } catch (final IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Integer.decode accepts prefixed hex such as 0x1F, 0X1F or #1F, but it also accepts plain
     * decimal like 123 and leading-zero octal, so true means only that the text parses as an int.
     * Unprefixed hex like 1F, empty text and values beyond int range return false.
     */
    public static boolean isHex(final String in) {
        boolean ret = false;
        try {
            Integer.decode(in).intValue(); // returns decoded integer of in
            ret = true;
            return ret;
        } catch (final NumberFormatException e) {
            return ret;
        }
    }

    /**
     * Adds the turn-screen-on and keep-screen-on window flags only when the setting is enabled;
     * nothing here clears them if the setting is later turned off.
     */
    public static void preventLock(final Activity activity) {
        if (SettingsPage.PREVENT_LOCK) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Unsynchronized, growable byte sink used by DeepCopy; it hands out its internal array instead
     * of a copy, and getInputStream reads that same array.
     */
    public static class FastByteArrayOutputStream extends OutputStream {

        // ////////////////////////////
        // constants
        // ////////////////////////////

        /**
         * Default size of data buffer.
         * <p/>
         * 
         * Length is <code>{@value}</code>.
         */
        protected static final int DEFAULT_BUFFER_SIZE = 5 * 1024;

        // ////////////////////////////
        // member variables
        // ////////////////////////////

        /**
         * Data buffer.
         * <p/>
         * 
         * Not null.
         * <p/>
         * 
         * Increases as needed.
         */
        protected byte[] buf = null;

        /**
         * Number of bytes that have been written to the buffer.
         */
        protected int size = 0;

        // ////////////////////////////
        // constructors
        // ////////////////////////////

        public FastByteArrayOutputStream(final int initSize) {
            // initSize is only the starting capacity, and writes grow the buffer past it as
            // needed; even a size of zero works, because growth takes the larger of the needed
            // size and twice the current length.
            size = 0;
            buf = new byte[initSize];
        }

        public FastByteArrayOutputStream() {
            this(DEFAULT_BUFFER_SIZE);
        }

        /**
         * Makes sure the buffer is at least the size of <code>sz</code> parameter.
         * 
         * @param sz
         *            Required buffer size.
         */
        private void verifyBufferSize(final int sz) {
            if (sz > buf.length) {
                final byte[] old = buf;
                // Growth at least doubles the capacity, so repeated small writes copy rarely.
                // Example: a 5120-byte buffer holding 5000 bytes needs 5200 for a 200-byte write
                // and allocates 10240.
                buf = new byte[Math.max(sz, 2 * buf.length)];
                System.arraycopy(old, 0, buf, 0, old.length);
            }
        }

        /**
         * Get the length of the data in the output stream.
         * <p/>
         * 
         * The length is the number of bytes that have been written to the stream.
         * 
         * @return The length of the data in the output stream.
         */
        public int getSize() {
            return size;
        }

        /**
         * Returns data bytes.
         * 
         * @return Data bytes.
         */
        public byte[] getByteArray() {
            // The returned array is the live buffer. It is usually longer than getSize, and only
            // its first getSize bytes are data. A later write that grows the buffer leaves the
            // caller holding the old array.
            return buf;
        }

        // ////////////////////////////
        // methods specified by java.io.OutputStream
        // ////////////////////////////

        /**
         * Writes data to the byte array buffer.
         * 
         * @param b
         *            Data bytes.
         */
        @Override
        public final void write(final byte b[]) {
            verifyBufferSize(size + b.length);
            // Copying starts at size so earlier bytes stay in place; size advances only after the
            // copy completes.
            System.arraycopy(b, 0, buf, size, b.length);
            size += b.length;
        }

        /**
         * Writes data to the byte array buffer.
         * 
         * @param b
         *            Data bytes.
         * @param off
         *            Offset within the byte array.
         * @param len
         *            Number of bytes to write.
         */
        @Override
        public final void write(final byte b[], final int off, final int len) {
            verifyBufferSize(size + len);
            // off and len are not checked here; System.arraycopy throws if they fall outside b.
            System.arraycopy(b, off, buf, size, len);
            size += len;
        }

        /**
         * Writes data to the byte array buffer.
         * 
         * @param b
         *            Data byte.
         */
        @Override
        public final void write(final int b) {
            verifyBufferSize(size + 1);
            // Only the low 8 bits of b are kept, as OutputStream.write(int) specifies.
            buf[size++] = (byte) b;
        }

        /**
         * Resets this byte array so that it holds no data.
         */
        public void reset() {
            // Keeps the allocated buffer and its old bytes; later writes overwrite it from index
            // 0.
            size = 0;
        }

        /**
         * Returns an input stream containing the contents of the buffer.
         * 
         * @return An input stream containing the contents of the buffer.
         */
        public InputStream getInputStream() {
            // The stream shares this buffer and reads only the first size bytes as of this call;
            // writes made afterwards into that range change what it reads.
            return new FastByteArrayInputStream(buf, size);
        }
    }

    /**
     * Reads from a caller-supplied array without copying it and stops at count rather than at the
     * end of the array.
     */
    public static class FastByteArrayInputStream extends InputStream {

        // ////////////////////////////
        // member variables
        // ////////////////////////////

        /**
         * Message byte buffer.
         */
        protected byte[] buf = null;

        /**
         * Number of bytes that can be read from the buffer.
         */
        protected int count = 0;

        /**
         * Number of bytes that have been read from the buffer.
         */
        protected int pos = 0;

        // ////////////////////////////
        // constructors
        // ////////////////////////////

        /**
         * Creates a new byte array input stream.
         * 
         * @param buf
         *            Message byte array.
         * 
         * @param count
         *            Length of the input byte buffer.
         */
        public FastByteArrayInputStream(final byte buf[], final int count) {
            // Reading starts at index 0 and pos is the only cursor; count must not exceed
            // buf.length, because the read methods trust it as the end of the data.
            this.buf = buf;
            this.count = count;
        }

        /**
         * Returns the number of remaining bytes that can be read from the input stream without blocking.
         * <p/>
         * 
         * The number of bytes that can be read from the input stream equals the length of the message byte array, <code>{@link #count count}</code>, minus the current position within
         * the message byte array, <code>{@link #pos pos}</code>.
         * 
         * @return The number of remaining bytes that can be read from the input stream without blocking.
         * 
         * @see java.io.ByteArrayInputStream
         */
        @Override
        public final int available() {
            return count - pos;
        }

        /**
         * @see java.io.InputStream#read()
         */
        @Override
        public final int read() {
            // Masking with 0xff turns a stored byte such as -1 into 255, which keeps every data
            // value distinct from the -1 end marker.
            return (pos < count) ? (buf[pos++] & 0xff) : -1;
        }

        /**
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public final int read(final byte b[], final int off, int len) {
            // At the end of the data this returns -1; otherwise len is clamped to the bytes left.
            // Example: with count 10, pos 8 and len 5 it copies 2 bytes and returns 2. A len of 0
            // before the end returns 0.
            if (pos >= count) {
                len = -1;
            } else {
                if (pos + len > count) {
                    len = count - pos;
                }
                System.arraycopy(buf, pos, b, off, len);
                pos += len;
            }
            return len;
        }

        /**
         * @see java.io.InputStream#skip(long)
         */
        @Override
        public final long skip(long n) {
            // n is clamped to the bytes left, and a negative result becomes 0 without moving pos;
            // the returned value is the distance actually skipped.
            if (pos + n > count) {
                n = count - pos;
            }
            if (n < 0) {
                n = 0;
            } else {
                pos += (int) n;
            }
            return n;
        }
    }

    /**
     * Decodes two text characters per byte, high nibble first, and ignores a trailing odd
     * character. Characters below 'a' are taken as decimal digits by subtracting 48, and 'a' to
     * 'f' map to 10 to 15, so it reads the lowercase form that toHexCharArray writes. Example:
     * "0aff" gives {0x0A, 0xFF}.
     */
    public static byte[] fromHexString(final String input) {
        final int outputLength = input.length() / 2;
        int k = 0;
        int i = 0;
        final byte[] output = new byte[outputLength];
        for (int inputLength = output.length; k < inputLength; k++) {
            final char c = input.charAt(i++);
            byte b = (byte) ((c < 'a') ? (c - 48) : (10 + (c - 97))); // upper char first
            // The shift places the first character's four bits in the top half of the byte; for
            // example, 'f' gives 15, which becomes 0xF0.
            b = (byte) (b << 4);
            final char c2 = input.charAt(i++);
            b = (byte) (b | ((c2 < 'a') ? (c2 - 48) : (10 + (c2 - 97)))); // lower char
            output[k] = b;
        }
        return output;
    }

    /**
     * Inverse of fromHexString: each byte becomes two lowercase hex characters, high nibble first,
     * so the output is twice as long as the input. Example: {0x0A, (byte) 0xFF} gives the
     * characters 0aff.
     */
    public static char[] toHexCharArray(final byte input[]) {
        final int length = input.length;
        int k = 0;
        final char output[] = new char[length * 2];
        for (int i = 0; i < length; i++) {
            byte v = input[i];
            // Masking with 0xf after the shift drops the sign bits that the arithmetic shift
            // copies in for negative bytes, so (byte) 0xFF yields nibble 15 and not -1.
            int j = (v >> 4) & 0xf;
            if (j < 10)
                output[k++] = (char) (j + 48);
            else
                output[k++] = (char) ((j + 97) - 10);
            j = v & 0xf;
            if (j < 10)
                output[k++] = (char) (j + 48);
            else
                output[k++] = (char) ((j + 97) - 10);
        }
        return output;
    }

    /* convert mixed string to hex delimited string */
    public static String getHexStringFromMixString(final String data) {
        String charinStr;
        String message = "";
        // hexState tracks an escape in progress: 0 means none, 1 follows a backslash, 2 follows a
        // backslash and an x of either case, 3 follows one more character, and 4 is reached once
        // two characters follow, at which point the sequence is rewritten.
        int hexState = 0;
        boolean isHex = false;
        try {
            for (int i = 0; i < data.length(); i++) {
                /* convert to String */
                charinStr = data.substring(i, i + 1);
                // Each character is appended before the state check, so at state 4 the last four
                // characters of message are exactly the backslash, the x and the two digits.
                message = message + charinStr;
                /* a backslash starts (or resets) a hex escape sequence */
                if (charinStr.equalsIgnoreCase("\\")) {
                    // A second backslash while an escape is pending cancels it instead of starting
                    // a new one.
                    if (hexState == 0) {
                        hexState = 1;
                    } else {
                        hexState = 0; /* reset state */
                    }
                } else if (charinStr.equalsIgnoreCase("x")) {
                    if (hexState == 1) {
                        hexState = 2;
                    } else {
                        hexState = 0; /* reset state */
                    }
                } else if (hexState >= 2) {
                    // The two characters after the x are counted without checking that they are
                    // hex digits.
                    hexState++;
                } else {
                    hexState = 0;
                }
                // Rewrites backslash, x and two digits as x plus the two characters, which drops
                // only the backslash. Example: "\x41\x42" becomes "x41x42".
                if (hexState == 4) {
                    String hexData = message.substring(message.length() - 2);
                    message = message.substring(0, message.length() - 4);
                    message = message + "x" + hexData;
                    isHex = true;
                    hexState = 0;
                }
            }
            // Text with at least one complete escape is returned mixed, with its plain characters
            // left as they are; only text with no escape is converted wholly. Example: "AB"
            // becomes "x41x42", while "A\x42" becomes "Ax42".
            if (!isHex) {
                message = convertToDelimitedHexStr(message);
            }
        } catch (final Exception e) {

        }
        // Any exception inside the loop is swallowed and the message built so far is returned, so
        // a null data argument returns the empty string.
        return message;
    }

    /* convert string to "x"-delimited hex string */
    public static String convertToDelimitedHexStr(final String data) {
        byte[] bytesArray;
        String returnString = null;
        try {
            // The string is encoded as UTF-8 first, so a non-ASCII character yields several
            // x-prefixed pairs; a failure such as null data is caught here and the result stays
            // null.
            bytesArray = data.getBytes("UTF8");
            returnString = todelimtedHex(bytesArray, bytesArray.length);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Produces raw bytes from text in which a backslash, an x and two hex digits stand for one
     * byte and every other character contributes its UTF-8 bytes; the states follow the same steps
     * as getHexStringFromMixString.
     */
    public static byte[] convertToBinary(final String data) {
        final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        int hexState = 0;
        String hexString = "";
        try {
            for (int i = 0; i < data.length(); i++) {
                final char charInStr = data.charAt(i);
                // Bytes are written before the escape is recognized, so the escape's four ASCII
                // characters are already in the stream when state 4 is reached.
                bytesOut.write((new String(new char[] {charInStr})).getBytes("UTF8"));

                switch (charInStr) {
                    case '\\':
                        if (hexState == 0)
                            hexState = 1;
                        else
                            hexState = 0;
                        // hexString restarts at each backslash, so it ends up holding only the
                        // characters after the x; the x itself is never added.
                        hexString = "";
                        break;
                    case 'x':
                    case 'X':
                        if (hexState == 1)
                            hexState = 2;
                        else
                            hexState = 0;
                        break;
                    default:
                        if (hexState >= 2)
                            hexState++;
                        else
                            hexState = 0;
                        hexString = hexString + charInStr;
                        break;

                }
                if (hexState == 4) {
                    final byte[] tempBytes = bytesOut.toByteArray();
                    bytesOut.reset();
                    // Drops the last four bytes, which are the escape text, and then writes the
                    // parsed byte. Example: "A\x41" first holds the five bytes A, backslash, x, 4
                    // and 1; it keeps the first byte and appends 0x41, giving {0x41, 0x41}.
                    bytesOut.write(tempBytes, 0, tempBytes.length - 4);
                    try {
                        final byte hexVal = (byte) Integer.parseInt(hexString, 16);
                        // If the two characters are not hex, the escape text is still removed and
                        // no byte is written in its place.
                        bytesOut.write(hexVal);
                    } catch (final NumberFormatException ex) {
                        // Do nothing
                    }
                    hexState = 0;
                    hexString = "";
                }
            }
        } catch (final Exception ex) {
        }
        // An exception from the loop ends processing, and the bytes gathered so far are returned.
        return bytesOut.toByteArray();
    }

    /**
     * Writes each byte as an x followed by two lowercase hex digits. A len of 0 or -1 means the
     * whole array; any other len limits output to the first len bytes. Example: {0x0A, (byte)
     * 0xFF} with len 0 gives "x0axff".
     */
    public static String todelimtedHex(final byte[] bytes, int len) throws UnsupportedEncodingException {

        final String digits = "0123456789abcdef";
        StringBuffer data;
        int dataLimit = 0;
        dataLimit = bytes.length;
        if (len != 0 && len != -1)
            dataLimit = len;
        data = new StringBuffer();
        for (int i = 0; i < dataLimit; i++) {
            // Masking with 0xFF maps negative bytes to 128 to 255, so the shift and mask below
            // index digits correctly.
            int b = (bytes[i] & 0xFF);
            data.append("x" + digits.charAt(b >> 4));
            data.append(digits.charAt(b & 0xF));
        }
        return data.toString();
    }

    /**
     * Splits n into four big-endian bytes. Shifting left first moves the wanted byte to the top,
     * and the arithmetic right shift by 24 then brings it to the low 8 bits that the cast keeps.
     * Example: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] IntToBinary(final int n) {
        final byte[] b = new byte[4];
        b[0] = (byte) (n >> 24);
        b[1] = (byte) (n << 8 >> 24);
        b[2] = (byte) (n << 16 >> 24);
        b[3] = (byte) (n << 24 >> 24);
        return b;
    }

    /*
     * convert Hex string to String
     */
    public static String convertHexToString(final String s, final boolean fourdigitdecimal) {
        // Reads the input two hex digits at a time; a trailing odd digit is ignored and a 00 pair
        // is skipped entirely. With fourdigitdecimal each pair is appended as its decimal number
        // text, otherwise as a character. Example: "41004200" gives "AB", or "6566" when
        // fourdigitdecimal is set. A non-hex pair throws NumberFormatException.
        final StringBuilder sb = new StringBuilder();

        // 49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < s.length() - 1; i += 2) {
            // grab the hex in pairs
            final String output = s.substring(i, (i + 2));
            // convert hex to decimal
            final int decimal = Integer.parseInt(output, 16);
            // convert the decimal to character
            if (decimal != 0) {
                if (fourdigitdecimal)
                    sb.append(decimal);
                else
                    sb.append((char) decimal);

            }
        }

        return sb.toString();
    }

    /* remove delimiter from string */
    public static String removeDelimterFromString(final String source, final char delimiter) {
        // Builds the result one character at a time and keeps every character that is not the
        // delimiter. Example: "x41x42" with 'x' gives "4142".
        String targetStr = "";
        for (int index = 0; index < source.length(); index++) {
            if (source.charAt(index) != delimiter)
                targetStr = targetStr + source.charAt(index);
        }
        return targetStr;
    }

    /**
     * Tries three spellings of subString in order: as given, all lowercase and all uppercase. It
     * returns the first index found at or after offset. Example: searching for "ab" finds "AB" or
     * "ab" but not "aB". When isHex is set, each spelling is first passed through
     * getHexStringFromMixString, so the search runs on the delimited hex form.
     */
    public static int indexOfEqualIgnoreCase(final String sourceString, final String subString, final int offset, final boolean isHex) {
        int strOffest = -1;
        String temp = subString;
        if (isHex) {
            temp = Utility.getHexStringFromMixString(temp);
        }
        strOffest = sourceString.indexOf(temp, offset);
        if (strOffest == -1) {
            temp = subString.toLowerCase();
            if (isHex) {
                temp = Utility.getHexStringFromMixString(temp);
            }
            strOffest = sourceString.indexOf(temp, offset);
            if (strOffest == -1) {
                temp = subString.toUpperCase();
                if (isHex) {
                    temp = Utility.getHexStringFromMixString(temp);
                }
                strOffest = sourceString.indexOf(temp, offset);
                if (strOffest == -1) {
                    return -1;
                }
            }
        }
        return strOffest;
    }

    /**
     * Runs the same three-spelling search as indexOfEqualIgnoreCase, but from the end of the
     * source and without an offset; the first spelling that occurs anywhere wins, even if another
     * spelling occurs later in the source.
     */
    public static int lastindexOfEqualIgnoreCase(final String sourceString, final String subString, final boolean isHex) {
        int strOffest = -1;
        String temp = subString;
        if (isHex) {
            temp = Utility.getHexStringFromMixString(temp);
        }
        strOffest = sourceString.lastIndexOf(temp);
        if (strOffest == -1) {
            temp = subString.toLowerCase();
            if (isHex) {
                temp = Utility.getHexStringFromMixString(temp);
            }
            strOffest = sourceString.lastIndexOf(temp);
            if (strOffest == -1) {
                temp = subString.toUpperCase();
                if (isHex) {
                    temp = Utility.getHexStringFromMixString(temp);
                }
                strOffest = sourceString.lastIndexOf(temp);
                if (strOffest == -1) {
                    return -1;
                }
            }
        }
        return strOffest;
    }

    public static String convertBytesToString(final byte[] input) {
        // Reads the bytes as a big-endian two's-complement number and returns its decimal text.
        // Example: {0x01, 0x00} gives "256" and {(byte) 0xFF} gives "-1". An empty array makes
        // BigInteger throw NumberFormatException.
        final BigInteger value = new BigInteger(input);
        return value.toString();
    }

    /**
     * Each pair of characters is decoded as a 0x-prefixed number, so both uppercase and lowercase
     * hex digits work. byteValue keeps the low 8 bits, turning "ff" into -1. An odd length throws
     * when the last pair lacks its second character.
     */
    public static byte[] HexStringToByteArray(final String s) {
        final byte data[] = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            final StringBuilder strbuil = new StringBuilder();
            strbuil.append("0x");
            strbuil.append(s.charAt(i));
            strbuil.append(s.charAt(i + 1));
            data[i / 2] = Integer.decode(strbuil.toString()).byteValue();
        }
        return data;
    }

    public static byte[] getBytes(final InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf;

        // A ByteArrayInputStream is read in one call sized by available(), which for that class
        // equals the bytes remaining. Any other stream, FastByteArrayInputStream included, is
        // drained in 1024-byte chunks until read returns -1.
        if (!(is instanceof ByteArrayInputStream)) {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[size];
            while ((len = is.read(buf, 0, size)) != -1) {
                bos.write(buf, 0, len);
            }
            buf = bos.toByteArray();
        } else {
            size = is.available();
            buf = new byte[size];
            is.read(buf, 0, size);
        }
        return buf;
    }

    public static String getString(final byte[] bytes) {
        // Decodes with the platform default charset, the same charset readXML uses for file text.
        return new String(bytes);
    }

    /**
     * Copies an object graph by serializing it into a FastByteArrayOutputStream and deserializing
     * it back. Every object reached must be Serializable, and on failure the stack trace is
     * printed and null is returned.
     */
    public static class DeepCopy {

        public static Object copy(final Object orig) {
            Object obj = null;
            try {
                // Write the object out to a byte array
                final FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
                final ObjectOutputStream out = new ObjectOutputStream(fbos);
                out.writeObject(orig);
                out.flush();
                // Closing before reading ensures all serialized bytes are in the buffer before
                // getInputStream captures its size.
                out.close();

                // Make an input stream from the byte array and read
                // a copy of the object back in.
                final ObjectInputStream in = new ObjectInputStream(fbos.getInputStream());
                obj = in.readObject();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
            // A NotSerializableException is an IOException and lands in the first catch, so an
            // unserializable field gives null rather than a thrown error.
            return obj;
        }
    }

    public static int getDisplayHeight() {
        final DisplayMetrics dm = new DisplayMetrics();
        // Requires a constructed Utility, because curActivity is null until then; the metrics come
        // from the default display of that activity's window manager.
        curActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int height = dm.heightPixels;
        return height;

    }

    public static int getDisplayWidth() {
        final DisplayMetrics dm = new DisplayMetrics();
        // Uses the same precondition and source as getDisplayHeight and returns the width in
        // pixels.
        curActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        return width;

    }

    public static int getDisplayDensity() {
        final DisplayMetrics dm = new DisplayMetrics();
        // densityDpi is the density in dots per inch, such as 160 or 480, and not a scale factor.
        curActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int density = dm.densityDpi;
        return density;

    }

    /**
     * Public and mutable; both stay 0 until one of the getDisplayRealEstate methods runs, and each
     * call overwrites them.
     */
    public static int StatusBarHeight = 0;
    public static int TitleBarHeight = 0;

    public static Rect getDisplayRealEstate(final Activity activity, final View oView) {
        final Rect rectgle = new Rect();
        // Fills rectgle with the window's visible display frame; its top is taken as the title bar
        // height, and the gap below its bottom as the status bar height.
        oView.getWindowVisibleDisplayFrame(rectgle);
        // get device manufacturer name..
        final String deviceName = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // Uses the height StartApplicationLaunch recorded, so the value is only as current as that
        // field. Example: a recorded height of 1920 and a frame bottom of 1800 give 120.
        StatusBarHeight = StartApplicationLaunch.height - rectgle.bottom;
        TitleBarHeight = rectgle.top;

        // for Kindle Fire, use fixed bar heights when either one is reported as 0
        if (deviceName.equalsIgnoreCase(ResourceStrings.getDeviceKindleFireName()) && model.equalsIgnoreCase(ResourceStrings.getDeviceKindleFireModel())) {
            // Only on the device whose manufacturer and model match the ResourceStrings names, a
            // zero height is replaced with a fixed value: 60 for the status bar and 40 for the
            // title bar. Nonzero measurements are kept.
            if (StatusBarHeight == 0 || TitleBarHeight == 0) {
                if (StatusBarHeight == 0)
                    StatusBarHeight = 60;
                if (TitleBarHeight == 0)
                    TitleBarHeight = 40;
            }
        }

        return rectgle;
    }

    /**
     * Takes the same measurement as getDisplayRealEstate, but against a caller-supplied height and
     * without the device-specific fallback.
     */
    public static Rect getDisplayRealEstateInital(final Activity activity, final View oView, final int oHeight) {
        final Rect rectgle = new Rect();
        oView.getWindowVisibleDisplayFrame(rectgle);
        StatusBarHeight = oHeight - rectgle.bottom;
        TitleBarHeight = rectgle.top;
        return rectgle;
    }

    /**
     * Measures the same gap as getDisplayRealEstate, but from getDisplayHeight, and returns it
     * without storing it in StatusBarHeight; it needs a constructed Utility.
     */
    public static int getStatusBarInfoWithoutInitialization(final View oView) {
        final Rect rectgle = new Rect();
        oView.getWindowVisibleDisplayFrame(rectgle);
        final int barHeight = (getDisplayHeight() - rectgle.bottom);
        return barHeight;
    }

    public static int getStatusbarHeight() {
        return StatusBarHeight;
    }

    public static int getTitleBarHeight() {
        return TitleBarHeight;
    }

    public static int getDisplayOrientation() {
        // Returns the rotation constant of the current activity's default display, 0 being its
        // natural orientation; it needs a constructed Utility.
        final int rotation = curActivity.getWindowManager().getDefaultDisplay().getOrientation();
        return rotation;
    }

    /**
     * Builds the intent with stringToActivity and starts it from the given context; the label must
     * be one that stringToActivity recognizes, because an unrecognized one yields a null intent.
     */
    public void startNewActivity(final Context context, final String targetActivity) {
        final Intent intent = stringToActivity(context, targetActivity);
        context.startActivity(intent);
    }

    /**
     * Estimates the screen diagonal in inches by dividing pixels by the physical dots per inch on
     * each axis, and returns the larger-screen label when the diagonal is 6 or more. Example: 1080
     * by 1920 at 480 dpi gives 2.25 by 4 inches, a diagonal of about 4.59, so the default label is
     * kept. Any error also keeps the default.
     */
    public String findDeviceType(final Context context) {
        String tempDeviceType;
        tempDeviceType = "iPod";
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final float screenWidth = dm.widthPixels / dm.xdpi;
            final float screenHeight = dm.heightPixels / dm.ydpi;
            final double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 6) {
                // screen diagonal of 6" or more
                tempDeviceType = "iPad";
            } else {
                // screen diagonal below 6"
                tempDeviceType = "iPod";
            }
        } catch (final Throwable e) {

        }
        return tempDeviceType;
    }

    /**
     * Matches the label case-insensitively against each known screen name in turn, and the first
     * match decides the target. Some names come from ResourceStrings and others are fixed text,
     * and Synchronize is accepted in both forms. An unknown label returns null.
     */
    private Intent stringToActivity(final Context context, final String targetActivity) {
        Intent targetintent = null;

        if (targetActivity.equalsIgnoreCase(ResourceStrings.getApplicationOptionMenuOptionPanelText())) {
            targetintent = new Intent(context, PanelListView.class);

        } else if (targetActivity.equalsIgnoreCase(ResourceStrings.getApplicationOptionMenuOptionGatewayText())) {
            targetintent = new Intent(context, GatewayListMain.class);

        } else if (targetActivity.equalsIgnoreCase("Add Gateway")) {
            targetintent = new Intent(context, AddNewGateway.class);

        } else if (targetActivity.equalsIgnoreCase("Discover Gateway")) {
            targetintent = new Intent(context, DiscoverGateways.class);

        } else if (targetActivity.equalsIgnoreCase("Add Device")) {
            targetintent = new Intent(context, DeviceList.class);

        } else if (targetActivity.equalsIgnoreCase(ResourceStrings.getApplicationOptionMenuOptionSyncronizeText())
                || targetActivity.equalsIgnoreCase("Synchronize")) {

            targetintent = new Intent(context, Synchronize.class);

        } else if (targetActivity.equalsIgnoreCase(ResourceStrings.getApplicationOptionMenuOptionDeviceText())) {
            targetintent = new Intent(context, DevicesPage.class);

        } else if (targetActivity.equalsIgnoreCase(ResourceStrings.getApplicationOptionMenuOptionSettingsText())) {
            targetintent = new Intent(context, SettingsPage.class);

        } else if (targetActivity.equalsIgnoreCase("StartApplicationLaunch")) {
            targetintent = new Intent(context, StartApplicationLaunch.class);
        }
        return targetintent;
    }

}
