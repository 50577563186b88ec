/*
 * Subclass of BasePrefs that adds no members of its own.
 */
package app.core;

public class DefaultPrefs extends BasePrefs {
}
