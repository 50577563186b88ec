/*
 * Holds the resultStatus, result and memo entries from a payment result map and treats one fixed
 * status string as success. Other keys are ignored, and a null map leaves all three fields null.
 */
package app.core;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public final class PayResult {
    public String memo;
    public String result;
    public String resultStatus;

    public PayResult(Map<String, String> map) {
        if (map != null) {
            // Keys are matched exactly, and a key missing from the map leaves its field null.
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String str = it.next();
                if (TextUtils.equals(str, "resultStatus")) {
                    this.resultStatus = map.get(str);
                } else if (TextUtils.equals(str, "result")) {
                    this.result = map.get(str);
                } else if (TextUtils.equals(str, "memo")) {
                    this.memo = map.get(str);
                }
            }
        }
    }

    public final String getResult() {
        return this.result;
    }

    public final String getResultStatus() {
        return this.resultStatus;
    }

    public final boolean isSuccess() {
        // A null status never equals the literal, so a result without status is not a success.
        return TextUtils.equals(this.resultStatus, "9000");
    }

    @Override
    public String toString() {
        // Produces text such as "resultStatus={...};memo={...};result={...}", with null fields
        // printed as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("resultStatus={");
        sb.append(this.resultStatus);
        sb.append("};memo={");
        sb.append(this.memo);
        sb.append("};result={");
        sb.append(this.result);
        sb.append('}');
        return sb.toString();
    }
}
