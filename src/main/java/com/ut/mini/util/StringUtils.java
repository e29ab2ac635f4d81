/*
 * String helpers: an emptiness test, conversion of any value to text, a hash over characters, and
 * two ways of flattening a map into "key=value" pairs joined by commas, one of them URL-encoded.
 * Both map helpers go through convertObjectToString, so null keys or values appear as empty text.
 */
package com.ut.mini.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {
  public static boolean isEmpty(String str) {
    if (str == null || str.length() <= 0) {
      return true;
    }
    return false;
  }

  /**
   * Boxed numbers go through string concatenation, so 5 gives "5", 5L gives "5" and 1.5f gives
   * "1.5"; any other object uses its toString, and null gives "".
   */
  public static String convertObjectToString(Object value) {
    if (value != null) {
      if (value instanceof String)
        return (String)value;
      if (value instanceof Integer)
        return "" + ((Integer)value).intValue();
      if (value instanceof Long)
        return "" + ((Long)value).longValue();
      if (value instanceof Double)
        return "" + ((Double)value).doubleValue();
      if (value instanceof Float)
        return "" + ((Float)value).floatValue();
      if (value instanceof Short)
        return "" + ((Short)value).shortValue();
      if (value instanceof Byte)
        return "" + ((Byte)value).byteValue();
      if (value instanceof Boolean)
        return ((Boolean)value).toString();
      if (value instanceof Character)
        return ((Character)value).toString();

      return value.toString();
    }

    return "";
  }

  /**
   * Same polynomial as String.hashCode: for "ab", h = 31 * 97 + 98 = 3105; an empty string gives
   * 0, and s must not be null.
   */
  public static int hashCode(String s) {
    int h = 0;
    if ((h == 0) && (s.length() > 0)) {
      char[] val = s.toCharArray();
      for (int i = 0; i < val.length; ++i) {
        h = 31 * h + val[i];
      }

    }

    return h;
  }

  /**
   * Pairs follow the map's key iteration order, so {a=1, b=2} iterated in that order gives
   * "a=1,b=2"; keys and values are not escaped, and an empty map gives "".
   */
  public static String convertMapToString(Map<String, String> pMaps) {
    if (pMaps != null) {
      boolean lIsFirst = true;
      StringBuffer lSB = new StringBuffer();
      for (Object o : pMaps.keySet()) {
        String lValueStr = convertObjectToString(pMaps.get(o));
        String lKeyStr = convertObjectToString(o);
        if ((lValueStr != null) && (lKeyStr != null))
        {
          if (lIsFirst) {
            lSB.append(lKeyStr + "=" + lValueStr);
            lIsFirst = false;
          } else {
            lSB.append(",").append(lKeyStr + "=" + lValueStr);
          }
        }
      }

      return lSB.toString();
    }

    return null;
  }

  public static String convertMapToEncodedString(Map<String, String> pMaps) {
    if (pMaps != null) {
      boolean lIsFirst = true;
      StringBuffer lSB = new StringBuffer();
      for (Object o : pMaps.keySet()) {
        String lValueStr = convertObjectToString(pMaps.get(o));
        String lKeyStr = convertObjectToString(o);
        if ((lValueStr != null) && (lKeyStr != null))
        {
          if (lIsFirst) {
            try {
              // Key and value are URL-encoded as UTF-8, so a space becomes "+" and a comma inside
              // a value becomes "%2C"; lIsFirst turns false only once a pair has been written.
              lSB.append(URLEncoder.encode(lKeyStr, "UTF-8") + "=" + URLEncoder.encode(lValueStr, "UTF-8"));
              lIsFirst = false;
            } catch (UnsupportedEncodingException e) {
              ThrowableExtension.printStackTrace(e);
            }
          }
          else
            try {
              lSB.append(",").append(URLEncoder.encode(lKeyStr, "UTF-8") + "=" + URLEncoder.encode(lValueStr, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
              ThrowableExtension.printStackTrace(e);
            }
        }
      }
      return lSB.toString();
    }

    return null;
  }
}
