package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a field's JSON key (the fields carry the same names, which Gson reads). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface mz0 {
    String value();
}
