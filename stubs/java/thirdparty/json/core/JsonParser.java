/* Hand-on to the served fastjson 1.x (no library has this name): com.alibaba.fastjson.JSON. */
package thirdparty.json.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class JsonParser {
    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static JsonObject parse(String text) {
        JSONObject object = JSON.parseObject(text);
        return object == null ? null : new JsonObject(object);
    }

    public static <T> List<T> parseList(String text, Class<T> type) {
        return JSON.parseArray(text, type);
    }

    public static <T> T parseBean(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
