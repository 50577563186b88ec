/*
 * Abstract base for objects that load attributes from an XML attribute set, write them into a map
 * of spline sets, and report the ids they reference. An optional regular expression lets a holder
 * match ids by their string form.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.motion.widget.SplineSet;
import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ConstraintAttributeHolder {

    public static int DEFAULT_ID = -1;
    public int id = DEFAULT_ID;
    public int previousId = DEFAULT_ID;
    /**
     * Id的正则表达式
     */
    public String pattern = null;

    public HashMap<String, ConstraintAttribute> attributes;

    /**
     * 加载属性
     */
    public abstract void loadFromAttributes(Context caller, AttributeSet parser);

    /**
     * 是否匹配ID规则
     */
    public boolean matchesPattern(String id) {
        // Both the pattern and the id must be non-null. String.matches needs the whole id to
        // match, so "btn_.*" accepts "btn_ok" but not "my_btn_ok".
        if (pattern != null && id != null) {
            return id.matches(pattern);
        }
        return false;
    }

    public abstract void applyAttributes(HashMap<String, SplineSet> attributes);

    public abstract void collectReferencedIds(HashSet<String> referenced);

    // 默认不处理，子类按需覆盖
    public void setIntegerValues(HashMap<String, Integer> values) {
    }

}
