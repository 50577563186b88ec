package app.core;

import java.util.Map;

/**
 * ParamProvider - 参数提供器接口
 */
public interface ParamProvider {

    /**
     * 解析参数字符串
     * @param paramString 参数字符串
     * @return 参数键值对
     */
    Map<String, String> parseParams(String paramString);
}
