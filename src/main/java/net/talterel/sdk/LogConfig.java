package net.talterel.sdk;

/**
 * Constants shared by the SDK classes that implement it: the log level that gates Logger's
 * output (LogLevel.ERROR; VERBOSE also lists the installed apps in DeviceInfo.isDelivered).
 */
public interface LogConfig {

    int LOG_LEVEL = 4;

    /**
     * Same value as LOG_LEVEL, for classes that read it as level.
     */
    int level = LOG_LEVEL;
}
