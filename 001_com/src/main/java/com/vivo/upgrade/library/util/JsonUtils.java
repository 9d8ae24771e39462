package com.vivo.upgrade.library.util;

import android.text.TextUtils;

import org.json.JSONObject;

public final class JsonUtils {

  /**
   * Get the string
   *
   * @param name String
   * @param json JSONObject
   * @return String
   */
  public static String getString(String name, JSONObject json) {
    // Null for a missing key, a JSON null, or any lookup failure. Non-string values are converted,
    // so a number 5 comes back as "5".
    String string;
    try {
      string = json.isNull(name) ? null : json.getString(name);
    } catch (Exception e) {
      string = null;
    }
    return string;
  }

  /**
   * GetJSONObject
   *
   * @param name String
   * @param json JSONObject
   * @return JSONObject
   */
  public static JSONObject getJsonObject(String name, JSONObject json) {
    JSONObject jsonObject;
    try {
      // Null for a missing key, a JSON null, or a value that is not an object.
      jsonObject = json.isNull(name) ? null : json.getJSONObject(name);
    } catch (Exception e) {
      jsonObject = null;
    }
    return jsonObject;
  }


  /**
   * getInt
   *
   * @param name String
   * @param json JSONObject
   * @return Int
   */
  public static int getInt(String name, JSONObject json) {
    // 0 for missing, empty or unparsable values such as "1.5", so a stored 0 cannot be told apart
    // from absence.
    return parseIntOrZero(getString(name, json));
  }

  /**
   * getIntOrMinusOne
   *
   * @param name String
   * @param json JSONObject
   * @return Int
   */
  public static int getIntOrMinusOne(String name, JSONObject json) {
    // Same as getInt but with -1 as the fallback, for fields where 0 is a real value.
    return parseIntOrMinusOne(getString(name, json));
  }

  private static int parseIntOrZero(String string) {
    int integer;
    if (TextUtils.isEmpty(string)) {
      integer = 0;
    } else {
      try {
        integer = Integer.parseInt(string);
      } catch (NumberFormatException e) {
        integer = 0;
      }
    }

    return integer;
  }

  private static int parseIntOrMinusOne(String string) {
    int integer;
    if (TextUtils.isEmpty(string)) {
      integer = -1;
    } else {
      try {
        integer = Integer.valueOf(string);
      } catch (NumberFormatException e) {
        integer = -1;
      }
    }

    return integer;
  }
}
