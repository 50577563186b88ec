package app.core;

/** Another name of Logger, kept for its callers. */
public class AppLogger extends Logger {
}
