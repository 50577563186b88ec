package app.core;

/**
 * The store of settings shared by the whole app.
 */
public class SharedPrefsStore implements PrefsStore {
}
