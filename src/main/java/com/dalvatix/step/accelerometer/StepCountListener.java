/*
 * Callback with no arguments that signals a step should be counted.
 */
package com.dalvatix.step.accelerometer;

/**
 * 计步监听接口
 */
public interface StepCountListener {

    void countStep();

}
