/*
 * Callback that passes along a changed step total as an int.
 */
package com.dalvatix.step.accelerometer;

public interface StepValuePassListener {

    void stepChanged(int steps);

}
