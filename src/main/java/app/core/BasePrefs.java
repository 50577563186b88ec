package app.core;

/**
 * Base of the preference holders; the program calls no member of it.
 */
public class BasePrefs {
}
