/*
 * Encrypts a user id with DES and hashes a string with MD5, returning lowercase hex for both.
 * encryptDes checks that CipherKey.UID's index selects an entry in the algorithms array and
 * resolves through CipherKey.fromIndex. It then builds the cipher from that key's bytes. md5
 * digests the string and pads each byte to two hex digits.
 */
package net.talterel.sdk.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>暗号化用 <strong>Crypto</strong> クラスです。
 */
final class Crypto {

    /**
     * <p>暗号化アルゴリズム配列です。
     */
    private static final String[] algorithms = {"DES"};

    /**
     * <p>ユーザIDの暗号化を行うメソッドです。DES暗号化のみ対応しています。
     *
     * @param uid ユーザID
     * @return 暗号化されたユーザID文字列
     */
    public static String encryptDes(final String uid)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final CipherKey cipherKey = CipherKey.UID;

        // algorithm code validate
        int algorithmIndex = cipherKey.getKeyIndex();
        // Runs before algorithms is indexed below, so a bad index throws NoSuchAlgorithmException
        // rather than ArrayIndexOutOfBoundsException.
        if (algorithmIndex < 0 || algorithmIndex >= algorithms.length) {
            throw new NoSuchAlgorithmException("Invalid algorithm index.");
        }

        // key index validate
        final CipherKey key;
        try {
            key = CipherKey.fromIndex(algorithmIndex);
            if (key == null) {
                throw new InvalidKeyException("Invalid key index.");
            }
        } catch (final Exception e) {
            throw new InvalidKeyException("Invalid key index.");
        }

        final String algo = algorithms[cipherKey.getKeyIndex()];
        // Only the algorithm name is given, so the provider's default mode and padding apply.
        final Cipher cipher = Cipher.getInstance(algo);
        cipher.init(
                Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey.getKeyBytes(), algo));

        // getBytes uses the platform default charset, so the same id may give different bytes
        // where the defaults differ.
        return toHex(cipher.doFinal(uid.getBytes()));
    }

    /**
     * <p>バイト配列を16進数文字列に変換するメソッド。
     */
    private static String toHex(final byte[] bytes) {
        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(0xff & bytes[i]);
            // Pads one-digit values: byte 0x0A gives a and becomes 0a, while -1, masked to 255,
            // gives ff.
            if (hex.length() == 1) {
                hexString.append("0");
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * <p>MD5 サムを計算するためのメソッド。
     *
     * @param s MD5 を計算する文字列
     */
    public static String md5(final String s) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
        } catch (final NoSuchAlgorithmException e) {
            throw Crypto.<RuntimeException>sneakyThrow(e);
        }
        // An MD5 digest is 16 bytes, so the result is 32 hex digits.
        return toHexPadded(messageDigest.digest());
    }

    /**
     * <p>MD5 計算に使用するユーティリティメソッド。
     */
    private static String toHexPadded(final byte[] bytes) {
        final StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) < 16) {
                ret.append("0" + Integer.toHexString((bytes[i] & 0xFF)));
            } else {
                ret.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return ret.toString();
    }

    /**
     * <p>検査例外をラップせずにそのまま送出する。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception propagates unwrapped; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
