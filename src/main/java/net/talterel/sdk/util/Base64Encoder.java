/*
 * Encodes bytes as Base64-style text with its own alphabet and '.' padding. The public encode
 * returns an empty string for null or empty input. Otherwise the private one turns each 3 bytes
 * into 4 characters and pads a 1- or 2-byte tail.
 */
package net.talterel.sdk.util;

import java.util.Arrays;

/**
 * <p>独自の変換テーブルを使用して Base64 形式のエンコードを行うためのクラス。
 * パディング文字には '.' を使用する。
 */
public final class Base64Encoder {

    /* 変換テーブル */
    private static final char[] alphabet =
            "98765aBcDeFgHiJkLmNoPqRsTuVwXyZ43210AbCdEfGhIjKlMnOpQrStUvWxYz-_".toCharArray();

    /* 逆変換テーブル */
    private static final int[] decodeTable = new int[256];

    static {
        // Characters outside the alphabet map back to -1, and '.' maps to 0.
        Arrays.fill(decodeTable, -1);
        for (int i = 0, len = alphabet.length; i < len; i++) {
            decodeTable[alphabet[i]] = i;
        }
        decodeTable['.'] = 0;
    }

    /**
     * <p>このクラスの外部向けメソッドです。
     */
    public static final String encode(final byte[] data) {
        return data != null && data.length != 0 ? encode(data, data.length) : "";
    }

    /**
     * <p>実際のエンコード処理です。
     */
    private static final String encode(final byte[] data, final int len) {
        int remain = len % 3;
        final int convertLength = len / 3 * 3;
        // Shift binds looser than addition, so this is ((len - 1) / 3 + 1) * 4: 3 bytes give 4
        // characters, and 4 bytes give 8.
        final char[] out = new char[((len - 1) / 3 + 1 << 2) + 0];

        for (int i = 0, j = 0, b = 0; i < convertLength; ) {
            b = (data[i++] & 0xff) << 16 | (data[i++] & 0xff) << 8 | data[i++] & 0xff;
            out[j++] = alphabet[b >>> 18 & 0x3f];
            out[j++] = alphabet[b >>> 12 & 0x3f];
            out[j++] = alphabet[b >>> 6 & 0x3f];
            out[j++] = alphabet[b & 0x3f];
        }

        if (remain > 0) {
            // One leftover byte gives two characters and two '.'; two leftover bytes give three
            // characters and one '.'.
            int v = (data[convertLength] & 0xff) << 10;
            if (remain == 2) {
                v |= (data[len - 1] & 0xff) << 2;
            }
            out[out.length - 4] = alphabet[v >> 12];
            out[out.length - 3] = alphabet[v >>> 6 & 0x3f];
            out[out.length - 2] = remain == 2 ? alphabet[v & 0x3f] : '.';
            out[out.length - 1] = '.';
        }
        return new String(out);
    }
}
