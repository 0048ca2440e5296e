/* Hand-on to the served fastjson 1.x (no library has this name): a com.alibaba.fastjson.JSONObject. */
package vendor.json.core;

import com.alibaba.fastjson.JSONObject;

public class JsonObject extends JSONObject {
    JsonObject(JSONObject source) {
        super(source);
    }
}
