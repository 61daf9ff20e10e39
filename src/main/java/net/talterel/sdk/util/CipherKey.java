/*
 * Holds DES key material as bytes, parsed once per constant from a hex string, along with an index
 * that Crypto checks. The single constant, UID, has index 0, which is also the only index
 * fromIndex resolves.
 */
package net.talterel.sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * 暗号化用 <strong>CipherKey</strong> enum です。
 */
enum CipherKey {
    /**
     * DES鍵
     */
    UID("0000000000000000");

    /**
     * 16進数文字列のDES鍵をバイト配列に変換して生成します。
     */
    private CipherKey(final String desKey) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each pair of hex digits becomes one byte, so the string needs an even length; 16 digits
        // give the 8 bytes a DES key takes.
        for (int i = 0; i < desKey.length(); i += 2) {
            baos.write(Integer.parseInt(desKey.substring(i, i + 2), 16));
        }
        keyBytes = baos.toByteArray();
    }

    /**
     * <p>アルゴリズムおよび鍵のインデックスです(常に「0」)。
     */
    private int keyIndex = 0;

    /**
     * <p>DES鍵をバイト変換したキーデータです。
     */
    private byte[] keyBytes;

    /**
     * <p>keyIndexに一致するCipherKeyを返す。見つからない場合は null を返す。
     */
    public static CipherKey fromIndex(final int keyIndex) {
        for (final CipherKey type : CipherKey.values()) {
            if (type.keyIndex == keyIndex) {
                return type;
            }
        }
        final IllegalArgumentException iae = new IllegalArgumentException(
                "Unknown key index: " + keyIndex);
        return null;
    }

    final byte[] getKeyBytes() {
        return keyBytes;
    }

    final int getKeyIndex() {
        return keyIndex;
    }
}
