package jp.calronia.popup;

import android.content.Context;

/**
 * デバイスの拡大率の変換クラス
 */
final class DisplayUtil {

    /**
     * DPをPXに変換する
     * @param context   コンテキスト
     * @param dp        変換するDP値
     * @return 変換後のPX値
     */
    public static int dpToPx(Context context, int dp){
        // A null context yields 0 px, so sizes derived from it collapse to zero instead of
        // throwing.
        if (context == null){
            return 0;
        }
        // Adding 0.5 rounds to the nearest pixel. Example: density 1.5 with 5 dp gives 7.5, then
        // 8.0, then 8.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
}
