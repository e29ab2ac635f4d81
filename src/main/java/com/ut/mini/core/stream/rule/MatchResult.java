package com.ut.mini.core.stream.rule;

/**
 * The answer of a rule to a log: whether the rule matched it and, if the log was sampled,
 * that it belongs to the rule's group.
 */
public class MatchResult {

  private boolean matched = false;
  private boolean inGroup = false;
  private int sampleValue = 0;

  public void setMatched(boolean pMatched) {
    matched = pMatched;
  }

  public boolean isMatched() {
    return matched;
  }

  public void markSampled() {
    inGroup = true;
  }

  public boolean isInGroup() {
    return inGroup;
  }

  public void setSampleValue(int pSampleValue) {
    sampleValue = pSampleValue;
  }

  public int getSampleValue() {
    return sampleValue;
  }
}
