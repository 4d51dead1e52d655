/*
 * Holds a token string and an auth map taken from text that starts with "gauth|". The factory
 * strips that six-character prefix, passes the rest to b.a, and reads the "token" and "auth"
 * entries of the returned map.
 */
package com.google.firebase.database.h;

import java.io.IOException;
import java.util.Map;

public class a {
  private final String a;
  private final Map<String, Object> auth;

  public a(String token, Map<String, Object> auth) {
    this.a = token;
    this.auth = auth;
  }

  public static a a(String value) {
    if (!value.startsWith("gauth|")) {
      // Text without the prefix yields null.
      return null;
    } else {
      value = value.substring(6);

      try {
        Map parsed = b.a(value);
        value = (String)parsed.get("token");
        Map auth = (Map)parsed.get("auth");
        return new a(value, auth);
      } catch (IOException e) {
        // An IOException is rethrown unchecked.
        throw new RuntimeException("Failed to parse gauth token", e);
      }
    }
  }

  public String a() {
    return this.a;
  }

  public Map<String, Object> b() {
    return this.auth;
  }
}
