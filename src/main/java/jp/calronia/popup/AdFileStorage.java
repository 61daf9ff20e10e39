/*
 * Reads back the files that AdFetchTask writes into app-private storage: a serialized ad info
 * object and a PNG image, each found by an AdLoader cache key. Both methods return null instead of
 * throwing, so callers treat a missing, corrupt or undecodable file the same as having no ad.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/** ファイル保存クラス */
final class AdFileStorage {

    /**
     * オブジェクトを読み込む
     * @param context   コンテキスト
     * @param key       キー
     * @return オブジェクト(無ければnull)
     */
    public static Object loadObject(Context context, String key){
        // Stays null unless readObject completes. A missing file means nothing is cached and is
        // not logged, while other read errors are logged.
        Object ret = null;

        FileInputStream fileInputStream = null;
        ObjectInputStream inputStream = null;

        try {
            fileInputStream = context.openFileInput(key);
            inputStream = new ObjectInputStream(fileInputStream);

            ret = inputStream.readObject();
        }
        catch (FileNotFoundException error) {
            //NOP
        }
        catch (StreamCorruptedException error) {
            Log.i(AdController.logTag, "load error");
        }
        catch (IOException error) {
            Log.i(AdController.logTag, "load error");
        }
        catch (ClassNotFoundException error) {
            Log.i(AdController.logTag, "load error");
        }
        finally{
            // The object stream is closed before the file stream it wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException error) {
                    Log.i(AdController.logTag, "load error");
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException error) {
                    Log.i(AdController.logTag, "load error");
                }
            }
        }
        return ret;
    }

    /**
     * 画像を読み込む
     * @param context   コンテキスト
     * @param key       キー
     * @return 画像(無ければnull)
     */
    public static Bitmap loadBitmap(Context context, String key){
        Bitmap ret = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = context.openFileInput(key);
            // decodeStream returns null for data it cannot decode, which callers see the same as a
            // missing file.
            ret = BitmapFactory.decodeStream(fileInputStream);
        }
        catch (FileNotFoundException error) {
            //NOP
        }
        finally{
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException error) {
                    Log.i(AdController.logTag, "load error");
                }
            }
        }
        return ret;
    }
}
