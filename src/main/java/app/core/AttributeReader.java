/*
 * Reads typed values from a TypedArray only when the parser's current element carries the named
 * attribute in the Android namespace; otherwise each getter returns its caller's default, or null.
 * obtainAttributes picks themed or unthemed resolution, and the TypedArray it returns is what the
 * getters then read. The color readers split on the TypedValue type: an inline color int becomes a
 * one-color list, and other types are treated as a resource reference and inflated against the
 * theme.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {

    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * With a null theme, theme attribute references cannot be resolved, so it falls back to
     * Resources.obtainAttributes; otherwise both default style arguments are 0, so only the set
     * and the theme supply values.
     */
    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Looks up by the Android namespace URI, so an attribute with the same local name in another
     * namespace is not seen.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attribute) {
        return parser.getAttributeValue(NAMESPACE, attribute) != null;
    }

    public static boolean getBoolean(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId,
                              boolean defaultValue) {
        if (!hasAttribute(parser, attributeName)) {
            return defaultValue;
        }
        return a.getBoolean(attributeResId, defaultValue);
    }

    public static int getResourceId(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId,
                             int defaultValue) {

        if (!hasAttribute(parser, attributeName)) {
            return defaultValue;
        }
        return a.getResourceId(attributeResId, defaultValue);
    }

    public static String getString(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId) {
        if (!hasAttribute(parser, attributeName)) {
            return null;
        }
        return a.getString(attributeResId);
    }

    /**
     * Returns null when the attribute is absent. An inline color becomes a one-color list, and a
     * TYPE_ATTRIBUTE value throws. Any other type is read as a color state list resource id and
     * inflated with the theme, with 0 passed when no id is stored.
     */
    public static ColorStateList getColorStateList(TypedArray a, XmlPullParser parser, Resources.Theme theme,
                                            String attributeName, int attributeResId) {
        if (!hasAttribute(parser, attributeName)) {
            return null;
        }

        final ColorStateList result;
        final TypedValue value = new TypedValue();
        a.getValue(attributeResId, value);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            result = toColorStateList(value);
        } else if (value.type == TypedValue.TYPE_ATTRIBUTE) {
            // A TYPE_ATTRIBUTE value is still a reference to a theme attribute, not a color or a
            // resource.
            throw new UnsupportedOperationException("Failed to resolve attribute at index " + attributeResId + ": " + value);
        } else {
            result = ColorStateListInflaterCompat.inflate(a.getResources(), a.getResourceId(attributeResId, 0), theme);
        }
        return result;
    }

    public static ColorStateList toColorStateList(TypedValue typedValue) {
        return ColorStateList.valueOf(typedValue.data);
    }

    /**
     * The default color is used both when the attribute is absent and when inflation returns null,
     * so the two cases give the same result.
     */
    public static ComplexValue getComplexValue(TypedArray a, XmlPullParser parser, Resources.Theme theme,
                                        String attributeName, int attributeResId, int defaultValue) {
        if (!hasAttribute(parser, attributeName)) {
            return ComplexValue.fromColor(defaultValue);
        }
        final TypedValue value = new TypedValue();
        a.getValue(attributeResId, value);
        ComplexValue result;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            result = ComplexValue.fromColor(value.data);
        } else {
            result = ComplexValue.inflate(a.getResources(), a.getResourceId(attributeResId, 0), theme);
            if (result == null) {
                result = ComplexValue.fromColor(defaultValue);
            }
        }
        return result;
    }

    /**
     * Returns the raw value without coercion, or null when the element lacks the attribute.
     */
    public static TypedValue peekValue(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId) {
        if (!hasAttribute(parser, attributeName)) {
            return null;
        }

        return a.peekValue(attributeResId);
    }

    public static int getColor(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId,
                        int defaultValue) {
        if (!hasAttribute(parser, attributeName)) {
            return defaultValue;
        }

        return a.getColor(attributeResId, defaultValue);
    }

    public static float getFloat(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId,
                          float defaultValue) {
        if (!hasAttribute(parser, attributeName)) {
            return defaultValue;
        }

        return a.getFloat(attributeResId, defaultValue);
    }

    public static int getInt(TypedArray a, XmlPullParser parser, String attributeName, int attributeResId,
                      int defaultValue) {
        if (!hasAttribute(parser, attributeName)) {
            return defaultValue;
        }

        return a.getInt(attributeResId, defaultValue);
    }
}
