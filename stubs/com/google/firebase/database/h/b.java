// Stand-in for Firebase's database JSON reader: only the members that the project's files call.
package com.google.firebase.database.h;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class b {
  private b() {}

  /**
   * Parses a JSON object into a LinkedHashMap whose values are Maps, Lists, Strings, Numbers,
   * Booleans or null. Malformed input, trailing content or a non-object top level throws.
   */
  public static Map<String, Object> a(String json) throws IOException {
    try {
      JSONTokener tokener = new JSONTokener(json);
      Object value = tokener.nextValue();
      if (!(value instanceof JSONObject)) {
        throw new IOException("JSON top level is not an object");
      }
      if (tokener.nextClean() != 0) {
        throw new IOException("Unexpected content after the JSON object");
      }
      return toMap((JSONObject) value);
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  private static Map<String, Object> toMap(JSONObject object) throws JSONException {
    Map<String, Object> map = new LinkedHashMap<>();
    Iterator<String> keys = object.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      map.put(key, convert(object.get(key)));
    }
    return map;
  }

  private static List<Object> toList(JSONArray array) throws JSONException {
    List<Object> list = new ArrayList<>(array.length());
    for (int i = 0; i < array.length(); i++) {
      list.add(convert(array.get(i)));
    }
    return list;
  }

  private static Object convert(Object value) throws JSONException {
    if (value instanceof JSONObject) {
      return toMap((JSONObject) value);
    } else if (value instanceof JSONArray) {
      return toList((JSONArray) value);
    } else if (value == JSONObject.NULL) {
      return null;
    }
    return value;
  }
}
