/* Hand-on to the served fastjson 1.x (no library has this name): com.alibaba.fastjson.JSON. */
package json.core.util;

import com.alibaba.fastjson.JSON;

public final class JsonParser {
    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJson(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
