package app.core;

/** Another name of Logger, kept for its callers. */
public class LogUtils extends Logger {
}
