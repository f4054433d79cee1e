/*
 * Callback with no arguments for being told that one step occurred.
 */
package com.dalvatix.pedometer;

public interface StepListener {
  public void onStep();
}
