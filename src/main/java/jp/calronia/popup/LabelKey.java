/*
 * Keys for the SDK's labels; each constant's ordinal is its row index in LocalizedText, so the
 * order must match that table.
 */
package jp.calronia.popup;

public enum LabelKey {
    QuitButton, CancelButton, ClickAppButton, ClickWebButton, QuitText,
}
