/*
 * Builds a new layout animation controller for a grid's children on each call: a near-instant
 * no-op, a slide-up with fade-in, or a scale-up from the centre in list or random order.
 */
package com.dalsaria.tvlauncher.ui;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

/**
 * 应用列表的进入动画：0 无，1 紧凑，2 依次弹出，3 随机弹出
 */
public class myAnim {
	public static LayoutAnimationController none(GridView grid) {
		// Alpha from 1 to 1 for 1 ms with no delay between children, so items appear with no
		// visible change.
		Animation anim = new AlphaAnimation(1, 1);
		anim.setDuration(1);
		return new LayoutAnimationController(anim, 0);
	}

	public static LayoutAnimationController TleUp(Context context) {
		AnimationSet set = new AnimationSet(true);
		// Each child starts one full height below its place and slides up while fading in over 300
		// ms.
		Animation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		set.addAnimation(up);
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setDuration(300);
		// A delay of 0.1 makes each child start 30 ms after the previous one (0.1 × 300 ms).
		return new LayoutAnimationController(set, 0.1f);
	}

	public static LayoutAnimationController pop_nrl() {
		return pop(LayoutAnimationController.ORDER_NORMAL);
	}

	public static LayoutAnimationController pop_rdm() {
		return pop(LayoutAnimationController.ORDER_RANDOM);
	}

	private static LayoutAnimationController pop(int order) {
		Animation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		// Each child starts 90 ms after the previous one (0.3 × 300 ms), in the order passed in.
		LayoutAnimationController lac = new LayoutAnimationController(anim, 0.3f);
		lac.setOrder(order);
		return lac;
	}
}
