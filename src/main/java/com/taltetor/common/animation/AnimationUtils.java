/*
 * Builds a new 500 ms animation on each call, for sliding a view in or out or scaling it.
 * Translate values are RELATIVE_TO_SELF fractions, so 1.0 is the view's full width or height.
 * Fill-after is left off, so the view jumps back to its layout position at the end unless the
 * caller hides or moves it.
 */
package com.taltetor.common.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 统一Animation类
 */
public class AnimationUtils {
	
	/**
	 * 向底部移出动画效果
	 */
	public static TranslateAnimation moveToViewBottom() {
		// Y goes from 0 to 1, so a view 200 px tall ends 200 px below its place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 顶部移入动画效果
	 */
	public static TranslateAnimation moveToViewLocation() {
		// Y starts at -1, one height above, and ends in place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 右侧移入动画效果
	 */
	public static TranslateAnimation enterRightToLeft() {
		// X runs 1 to 0, so the view starts one width to the right.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 向左侧移出动画效果
	 */
	public static TranslateAnimation outRightToLeft() {
		// X runs 0 to -1, ending one width to the left.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 向右侧移出动画效果
	 */
	public static TranslateAnimation outLeftToRight() {
		// X runs 0 to 1, ending one width to the right.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 左侧移入动画效果
	 */
	public static TranslateAnimation enterLeftToRight() {
		// X starts at -1, one width to the left, and ends in place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 缩放动画效果，X、Y比例均保持为1
	 */
	public static ScaleAnimation smallToBig() {
		// Factors stay 1 on both axes, so the view's size never changes during the 500 ms.
		ScaleAnimation myScaleAnimation = new ScaleAnimation(1, 1, 1, 1);
		myScaleAnimation.setDuration(500);
		return myScaleAnimation;
	}

	/**
	 * 纵向缩小动画效果
	 */
	public static Animation BigToSmall() {
		// Y shrinks from 1 to 0 about the default pivot, the top-left corner, so the view
		// collapses toward its top edge.
		ScaleAnimation myScaleAnimation = new ScaleAnimation(1, 1, 1, 0);
		myScaleAnimation.setDuration(500);
		return myScaleAnimation;
	}
}
