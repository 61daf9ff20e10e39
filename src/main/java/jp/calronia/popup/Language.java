/*
 * Text languages; each constant's ordinal is the column index in LocalizedText's rows.
 */
package jp.calronia.popup;

enum Language {
    Ja, En,
}
