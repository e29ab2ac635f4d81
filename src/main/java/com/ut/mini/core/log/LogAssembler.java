package com.ut.mini.core.log;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.core.d.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a log line written by core.d.b.assembleWithFullFields back into a map of every field.
 */
public class LogAssembler {

  public static Map<String, String> disassemble(String aLog) {
    if (aLog == null) {
      return null;
    }
    UTLogFieldsScheme[] lFields = UTLogFieldsScheme.values();
    Map<String, String> lLogMap = new HashMap<String, String>();
    StringBuilder lValue = new StringBuilder();
    int lIndex = 0;
    for (int i = 0; i < aLog.length() && lIndex < lFields.length; i++) {
      char c = aLog.charAt(i);
      if (c == b.ESCAPE && i + 1 < aLog.length()) {
        lValue.append(aLog.charAt(++i));
      } else if (c == b.SEPARATOR) {
        lLogMap.put(lFields[lIndex++].toString(), lValue.toString());
        lValue.setLength(0);
      } else {
        lValue.append(c);
      }
    }
    for (; lIndex < lFields.length; lIndex++) {
      lLogMap.put(lFields[lIndex].toString(), lValue.toString());
      lValue.setLength(0);
    }
    return lLogMap;
  }
}
