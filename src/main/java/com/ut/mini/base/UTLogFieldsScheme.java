package com.ut.mini.base;

/**
 * The fields of a log line, in the order they stand in it.
 * toString() is the key of the field in a log map.
 */
public enum UTLogFieldsScheme {
  EVENTID,
  PAGE,
  ARG1,
  ARG2,
  ARG3,
  ARGS
}
