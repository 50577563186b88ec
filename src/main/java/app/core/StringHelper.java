package app.core;

import kotlin.text.StringsKt__StringsKt;

/**
 * Declares no members; it exposes the inherited Kotlin string helpers under this name.
 */
public class StringHelper extends StringsKt__StringsKt {
}
