/*
 * Callback that receives a step count as an int for display.
 */
package com.dalvatix.step;

public interface UpdateUiCallBack {

    /**
     * 更新ui步数
     */
    void updateUi(int stepNum);

}
