/*
 * Severities for AppLogger; Debug produces no output there.
 */
package com.garvevio.app.infra;

public enum LogLevel {
    Error,
    Info,
    Warning,
    Debug,
    Crash
}
