/*
 * Orders severities from 0 to 4; Logger prints a message when its configured level is at most the
 * message's value.
 */
package net.talterel.sdk.util;

/**
 * ログレベルを定義します。
 */
public enum LogLevel {
    VERBOSE(0),   // 0
    DEBUG(1),     // 1
    INFO(2),      // 2
    WARNING(3),   // 3
    ERROR(4);     // 4
    private final int value;

    LogLevel(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
