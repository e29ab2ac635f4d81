package com.ut.mini.core.stream.rule;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sample rates (percent) by event id.
 */
public class SampleTable {

  private final Map<Integer, Integer> rates = new HashMap<Integer, Integer>();
  private final Random random = new Random();

  public synchronized void setRate(int pEventId, int pPercent) {
    rates.put(pEventId, pPercent);
  }

  /**
   * Hit when the event id has a rate; then a value 0..99 is drawn and the log is sampled
   * when it falls under the rate (100 always, 0 never).
   */
  public synchronized SampleResult getResult(int pEventId) {
    Integer lRate = rates.get(pEventId);
    if (lRate == null) {
      return new SampleResult(false, false, 0);
    }
    int lValue = random.nextInt(100);
    return new SampleResult(true, lValue < lRate, lValue);
  }

  public static class SampleResult {
    private final boolean hit;
    private final boolean sampled;
    private final int sampleValue;

    SampleResult(boolean pHit, boolean pSampled, int pSampleValue) {
      hit = pHit;
      sampled = pSampled;
      sampleValue = pSampleValue;
    }

    public boolean isHit() {
      return hit;
    }

    public boolean isSampled() {
      return sampled;
    }

    public int getSampleValue() {
      return sampleValue;
    }
  }
}
