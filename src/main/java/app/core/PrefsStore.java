package app.core;

/**
 * A store of settings; the program calls no member of it.
 */
public interface PrefsStore {
}
