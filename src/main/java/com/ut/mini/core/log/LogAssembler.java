package com.ut.mini.core.log;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Assembles a log map into one log line: the value of every field of UTLogFieldsScheme, in order,
 * joined by SEPARATOR; a missing field is empty. Inside a value '\' is written "\\" and the
 * separator "\|", so disassemble reads the line back into a map of every field.
 */
public class LogAssembler {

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
      String lValue = StringUtils.convertObjectToString(aLogMap.get(lField.toString()));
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
      if (c == ESCAPE && i + 1 < aLog.length()) {
        lValue.append(aLog.charAt(++i));
      } else if (c == SEPARATOR) {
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
