/*
 * Static helpers for a reporting SDK: reading a stream to text, a heartbeat event sent once per
 * calendar day, a main-process check, and reads of flags and saved configs from the
 * "report_ad_counter" SharedPreferences. Every preference reader opens that file on first use
 * through ReportSdk.settings' context and keeps it in the shared static sp. So ReportSdk.settings
 * must have a context before any of them runs. sProcessName caches the process name once it has
 * been found.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
    public static SharedPreferences sp;
    public static String sProcessName;

    /**
     * Reads 4096-char chunks until read returns -1, decoding with the platform default charset. It
     * does not close the stream; the caller owns it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        char[] buffer = new char[4096];
        while (true) {
            int read = inputStreamReader.read(buffer);
            if (-1 != read) {
                stringWriter.write(buffer, 0, read);
            } else {
                return stringWriter.toString();
            }
        }
    }

    /**
     * Fires when no time is stored (0) or when the stored time falls on another calendar day than
     * now. The timestamp is saved before reportEvent runs, so the day counts as reported once this
     * branch is entered.
     */
    public static void reportHeartbeatIfNeeded() {
        if (sp == null) {
            sp = ReportSdk.settings.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        long lastTriggerTime = sp.getLong("key_heartbeat_trigger_time", 0L);
        long now = System.currentTimeMillis();
        if (ReportSdk.settings.isDebug()) {
            Log.e("FunReportSdk", "check heartbeat");
        }
        if (lastTriggerTime == 0 || !isSameDay(lastTriggerTime, now)) {
            if (sp == null) {
                sp = ReportSdk.settings.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
            }
            sp.edit().putLong("key_heartbeat_trigger_time", now).apply();
            if (ReportSdk.settings.isDebug()) {
                Log.e("FunReportSdk", "report heartbeat");
            }
            ReportSdk.reportEvent("xh_heartbeat", now, null);
        }
    }

    /**
     * Compares Calendar fields 0, 1 and 6 (ERA, YEAR, DAY_OF_YEAR) in the default time zone. So
     * 23:30 and 00:10 of the next local day give false, although they are 40 minutes apart.
     */
    public static boolean isSameDay(long first, long second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(second);
        return calendar.get(0) == calendar2.get(0) && calendar.get(1) == calendar2.get(1) && calendar.get(6) == calendar2.get(6);
    }

    /**
     * Uses Application.getProcessName on API 28 and later; below that, it scans running processes
     * for this pid. A name that is empty or does not start with the package name counts as main,
     * so "unknown" returns true. With package "com.a" and process "com.a:push", suffix "push"
     * gives true and a null suffix gives false.
     */
    public static boolean isMainProcess(Context context, String suffix) {
        String processName;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        if (TextUtils.isEmpty(sProcessName)) {
            if (Build.VERSION.SDK_INT < 28) {
                int myPid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager != null && (runningAppProcesses = activityManager.getRunningAppProcesses()) != null && !runningAppProcesses.isEmpty()) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo next = iterator.next();
                            if (next.pid == myPid) {
                                processName = next.processName;
                                // Only a name found by pid is cached; the "unknown" and
                                // package-name fallbacks are not cached, so later calls look
                                // again.
                                sProcessName = processName;
                                break;
                            }
                        } else {
                            processName = "unknown";
                            break;
                        }
                    }
                } else if (activityManager != null) {
                    // When the process list is null or empty but the manager exists, the package
                    // name is assumed, which makes the check answer as the main process.
                    processName = context.getPackageName();
                } else {
                    processName = "unknown";
                }
            } else {
                sProcessName = Application.getProcessName();
                processName = sProcessName;
            }
        } else {
            processName = sProcessName;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(processName) || !processName.startsWith(packageName)) {
            return true;
        }
        if (suffix != null) {
            return (packageName + ":" + suffix).equals(processName);
        }
        return packageName.equals(processName);
    }

    /**
     * Reads the flag "key_event_happened_" plus the event name, defaulting to false; nothing in
     * this class writes it.
     */
    public static boolean hasEventHappened(String event) {
        if (sp == null) {
            sp = ReportSdk.settings.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        return sp.getBoolean("key_event_happened_" + event, false);
    }

    /**
     * Returns null when no config text is stored or when the text is not valid JSON; otherwise it
     * returns a new IbuConfig.
     */
    public static IbuConfig getIbuConfig() {
        if (sp == null) {
            sp = ReportSdk.settings.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        String string = sp.getString("key_ibu_config", null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(string);
            IbuConfig config = new IbuConfig();
            json.optInt("result", 0);
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when nothing is stored or the text is not valid JSON; otherwise
     * InitConfig.fromJson builds the result.
     */
    public static InitConfig getInitConfig() {
        if (sp == null) {
            sp = ReportSdk.settings.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        String string = sp.getString("key_init_config", null);
        if (!TextUtils.isEmpty(string)) {
            try {
                return InitConfig.fromJson(new JSONObject(string));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
