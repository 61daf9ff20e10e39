/*
 * Looks up a label by key and by the device language in a fixed table.
 */
package jp.calronia.popup;

import java.util.Locale;

final class LocalizedText {
    /**
     * Rows follow LabelKey order, and columns follow Language order: Japanese first, English
     * second.
     */
    private static final String[][] texts = {
            {"アプリ終了",                 "Exit"},
            {"キャンセル",                "Cancel"},
            {"ダウンロード",              "Download"},
            {"もっと見る",                "Check!"},
            {"アプリを終了します。\nよろしいですか？", "Do you finish this application?"},
    };

    /**
     * ラベルの取得
     * @param key ラベルキー
     * @return ラベルの文字列
     */
    public static String getText(LabelKey key) {
        String label = "";
        int idx = key.ordinal();
        // A key with no row yields the empty string.
        if (texts.length >= idx + 1) {
            Language lang = Language.En;
            // Japanese is chosen only when the default locale equals Locale.JAPAN; otherwise
            // English is used.
            if (Locale.JAPAN.equals(Locale.getDefault())) lang = Language.Ja;
            label = texts[idx][lang.ordinal()];
        }
        return label;
    }
}
