package app.core;

/**
 * Declares no members. The Kotlin string helpers it stood for are in kotlin.text.StringsKt, whose
 * parts cannot be extended from Java.
 */
public class StringHelper {
}
