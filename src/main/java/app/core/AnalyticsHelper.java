package app.core;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyticsHelper - 数据分析助手类
 * 统一管理埋点事件
 */
public class AnalyticsHelper {

    /**
     * 发送事件数据
     * @param context 上下文
     * @param eventName 事件名称
     * @param data 事件数据
     */
    public static void sendEventData(Context context, String eventName, JSONObject data) {
        sendJsonEvent(context, eventName, data);
    }

    /**
     * 创建事件构建器
     * @return 事件构建器
     */
    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    /**
     * 上报事件
     * @param eventName 事件名称
     * @param params 事件参数
     * @param flag 标志
     */
    public static void reportEvent(String eventName, Map<String, String> params, int flag) {
        // With no tracker, the event is dropped silently.
        EventTracker analytics = DialogFactory.getTracker();
        if (analytics != null) {
            analytics.reportEvent(eventName, params, flag);
        }
    }

    /**
     * 发送JSON事件
     * @param context 上下文
     * @param eventName 事件名称
     * @param data 事件数据
     */
    public static void sendJsonEvent(Context context, String eventName, JSONObject data) {
        EventTracker analytics = DialogFactory.getTracker();
        if (analytics != null) {
            analytics.sendJsonEvent(eventName, data);
        }
    }

    /**
     * 上报统计
     * @param key 键
     * @param value 值
     */
    public static void reportStat(String key, String value) {
        EventTracker analytics = DialogFactory.getTracker();
        if (analytics != null) {
            analytics.reportStat(key, value);
        }
    }

    /**
     * 事件构建器
     */
    public static class EventBuilder {
        /**
         * One JSONObject is shared by all calls. setClickTarget and setShowAction both write
         * "action", and the later call wins.
         */
        public JSONObject params = new JSONObject();

        /**
         * 设置点击目标
         * @param target 目标名称
         * @return 构建器
         */
        public EventBuilder setClickTarget(String target) {
            try {
                params.put("action", "click");
                params.put("cl_tg", target);
            } catch (JSONException e) {
                // 忽略异常
            }
            return this;
        }

        /**
         * 设置显示动作
         * @return 构建器
         */
        public EventBuilder setShowAction() {
            try {
                params.put("action", "show");
            } catch (JSONException e) {
                // 忽略异常
            }
            return this;
        }

        /**
         * 设置来源
         * @param from 来源
         * @return 构建器
         */
        public EventBuilder setFrom(String from) {
            try {
                params.put("from", from);
            } catch (JSONException e) {
                // 忽略异常
            }
            return this;
        }

        /**
         * 设置参数
         * @param key 键
         * @param value 值
         * @return 构建器
         */
        public EventBuilder putParam(String key, Object value) {
            try {
                // org.json rejects NaN and infinite numbers and removes the key for a null value.
                // A rejected value simply leaves the key out.
                params.put(key, value);
            } catch (JSONException e) {
                // 忽略异常
            }
            return this;
        }

        /**
         * 发送事件
         * @param context 上下文
         * @param eventName 事件名称
         */
        public void send(Context context, String eventName) {
            sendEventData(context, eventName, params);
        }
    }
}
