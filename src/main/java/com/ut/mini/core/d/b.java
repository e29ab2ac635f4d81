package com.ut.mini.core.d;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.d.n;

import java.util.Map;

/**
 * Assembles a log map into one log line: the value of every field of UTLogFieldsScheme, in order,
 * joined by SEPARATOR; a missing field is empty. Inside a value '\' is written "\\" and the
 * separator "\|", so LogAssembler.disassemble reads the line back.
 */
public class b {

  public static final char SEPARATOR = '|';
  public static final char ESCAPE = '\\';

  public static String assembleWithFullFields(Map<String, String> aLogMap) {
    if (aLogMap == null) {
      return null;
    }
    StringBuilder lSB = new StringBuilder();
    for (UTLogFieldsScheme lField : UTLogFieldsScheme.values()) {
      if (lField.ordinal() > 0) {
        lSB.append(SEPARATOR);
      }
      String lValue = n.a((Object) aLogMap.get(lField.toString()));
      for (int i = 0; i < lValue.length(); i++) {
        char c = lValue.charAt(i);
        if (c == SEPARATOR || c == ESCAPE) {
          lSB.append(ESCAPE);
        }
        lSB.append(c);
      }
    }
    return lSB.toString();
  }
}
