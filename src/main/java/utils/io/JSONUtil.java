package utils.io;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * The value under key in a JSON object text, as text (an array or object comes back as its
     * JSON). Text that isn't a JSON object, or a missing key, gives defaultValue.
     */
    public static String getString(String json, String key, String defaultValue) {
        try {
            return new JSONObject(json).optString(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
