package com.ut.mini.core.stream;

/**
 * Told by LogFilterManager when a new stream strategy is set.
 */
public interface StrategyListener {

  void onStrategyChanged();
}
