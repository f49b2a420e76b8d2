// Stand-in for Google Analytics for Android's logger settings (com.google.android.gms.analytics.Logger).
package com.google.android.gms.analytics;

public class Logger {
    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private LogLevel logLevel = LogLevel.WARNING;

    Logger() {
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
