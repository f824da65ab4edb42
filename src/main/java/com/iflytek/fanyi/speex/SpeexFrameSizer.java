/*
 * DelayCalculator that scales a byte array's length linearly into a send or receive delay, with 0
 * for null or empty input.
 */
package com.iflytek.fanyi.speex;

import com.iflytek.fanyi.throttle.DelayCalculator;

public class SpeexFrameSizer implements DelayCalculator {

  public static final DelayCalculator INSTANCE = new SpeexFrameSizer();

  @Override
  public int computeSendDelay(byte[] data) {
    if (data == null || data.length <= 0) {
      return 0;
    }
    // For example 212 bytes gives 40; the int cast truncates fractions.
    return (int) ((data.length * 1f) / 106f * 20f);
  }

  @Override
  public int computeReceiveDelay(byte[] data) {
    if (data == null || data.length <= 0) {
      return 0;
    }
    return (int) ((data.length * 1f) / 61f * 20f);
  }
}
