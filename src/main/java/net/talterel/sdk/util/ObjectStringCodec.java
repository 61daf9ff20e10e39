/*
 * Converts Java-serialized objects to and from printable text. encodeObject serializes with
 * ObjectOutputStream and writes each byte outside printable ASCII, and each bracket character, as
 * [XX] in uppercase hex. decodeObject reverses the escapes and deserializes the bytes. The two
 * methods must stay in step, because the decoder expects exactly two hex digits and a closing
 * bracket after every opening bracket.
 */
package net.talterel.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文字列からオブジェクトをデコード、または、オブジェクトから文字列にエンコードします。
 */
public final class ObjectStringCodec {
    // ----------------------------------------------
    // Public static functions
    // ----------------------------------------------
    /**
     * 文字列からオブジェクトを生成します。<br>
     * 生成の対象になるのは、Serializableを実装しているクラスのみです。<br>
     * @param str デコードする文字列
     * @return デコードしたオブジェクト
     * @throws ClassNotFoundException デコードしたオブジェクトのクラスがClassLoaderから読み込まれなかった場合
     */
    public static Object decodeObject(String str) throws ClassNotFoundException {
        try {
            final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            try {
                int i = 0;
                final int len = str.length();
                while (i < len) {
                    final char c = str.charAt(i);
                    if (c == '[') {
                        // For "[0A]", i points at '[', the substring "0A" parses to 10, and i += 3
                        // plus the i++ below moves past all four characters; a malformed or
                        // truncated escape throws NumberFormatException or
                        // StringIndexOutOfBoundsException.
                        final int num = Integer.parseInt(str.substring(i + 1, i + 3), 16);
                        byteOutput.write(num);
                        i += 3; // skip the two hex digits and ']'
                    } else {
                        // Unescaped characters lie in 32..126, so write stores each one as the
                        // same single byte.
                        byteOutput.write(c);
                    }
                    i++;
                }
            } finally {
                byteOutput.close();
            }
            final ObjectInputStream objInput = new ObjectInputStream(new ByteArrayInputStream(byteOutput.toByteArray()));
            try {
                return objInput.readObject();
            } finally {
                objInput.close();
            }
        } catch (final IOException e) {
            // IOException is rethrown as a RuntimeException whose message is e.toString().
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * オブジェクトを文字列にエンコードします。<br>
     * 生成の対象になるのは、Serializableを実装しているクラスのみです。<br>
     * @param obj エンコード対象のオブジェクト
     * @return エンコードした文字列
     */
    public static String encodeObject(Object obj) {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objOutput = new ObjectOutputStream(
                    byteOutput);
            try {
                objOutput.writeObject(obj);
            } finally {
                objOutput.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        byte[] bytes = byteOutput.toByteArray();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            // Brackets are escaped as well so that a literal [ in the data cannot be read as an
            // escape; byte 0x5B becomes [5B].
            if (c < 32 || c > 126 || c == '[' || c == ']') {
                buf.append('[');
                byte b = bytes[i];
                // b is a signed byte, so >> 4 sign-extends, and masking with 0x0f keeps just the
                // nibble; byte 0xFF (-1) gives F and F.
                char[] array = { "0123456789ABCDEF".charAt((b >> 4) & 0x0f), "0123456789ABCDEF".charAt(b & 0x0f) };
                buf.append(new String(array));
                buf.append(']');
            } else
                buf.append((char) c);
        }
        return buf.toString();
    }
}
