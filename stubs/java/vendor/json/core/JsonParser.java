/* Hand-on to the served fastjson 1.x (no library has this name): com.alibaba.fastjson.JSON. */
package vendor.json.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonParser {
    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJson(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }

    public static JsonObject parse(String text) {
        JSONObject object = JSON.parseObject(text);
        return object == null ? null : new JsonObject(object);
    }
}
