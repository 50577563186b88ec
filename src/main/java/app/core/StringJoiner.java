/*
 * Joins strings with ", " into one text, for example [a, b] gives "a, b", and returns a readable
 * marker for null or empty input.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public class StringJoiner {
    public static String joinList( Collection<String> list ) {
        StringBuilder sb = new StringBuilder();
        // Null and empty input return the marker text rather than an empty string.
        if (list==null) {
            sb.append("list is null");
        } else if (list.isEmpty()) {
            sb.append("list is empty");
        } else {
            String s;
            for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
                s = iterator.next();
                // The separator is added only when another element follows, so there is no
                // trailing comma.
                if (iterator.hasNext()) {
                    sb.append(s).append(", ");
                } else {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }
}
