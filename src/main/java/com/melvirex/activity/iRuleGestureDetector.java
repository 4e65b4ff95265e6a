/*
 * Turns horizontal flings into page changes on a view flipper held in static fields of
 * StartApplicationLaunch, keeping its pageNumber counter in step with the flipper. onFling first
 * rejects mostly vertical gestures, then picks a slide direction, sets the matching in and out
 * animations and moves one page only when a page exists on that side. The four factory methods
 * build the 250 ms accelerating slides.
 */
package com.melvirex.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class iRuleGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 70;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;


	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		return super.onSingleTapUp(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling that drifts more than 250 px vertically is ignored, so diagonal drags don't flip
		// pages.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;
		// right to left swipe
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			// The animations are replaced even on the last page, where no flip follows.
			StartApplicationLaunch.flipper.setInAnimation(inFromRightAnimation());
			StartApplicationLaunch.flipper.setOutAnimation(outToLeftAnimation());
			// pageNumber stays within 0..size-1; with 3 layouts, a left swipe on page 2 does
			// nothing.
			if (StartApplicationLaunch.pageNumber < StartApplicationLaunch.relativelayoutlist.size()-1) {				
				StartApplicationLaunch.flipper.showNext();
				StartApplicationLaunch.pageNumber = StartApplicationLaunch.pageNumber + 1;
			}

		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			StartApplicationLaunch.flipper.setInAnimation(inFromLeftAnimation());
			StartApplicationLaunch.flipper.setOutAnimation(outToRightAnimation());
			if (StartApplicationLaunch.pageNumber > 0) {
				StartApplicationLaunch.flipper.showPrevious();
				StartApplicationLaunch.pageNumber = StartApplicationLaunch.pageNumber - 1;
			}
		}
		// The result comes from the framework's default, so the fling is not reported as consumed.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		// Returning true consumes double-taps.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	private static Animation inFromRightAnimation() {
		// X runs from one parent width right of the view (+1.0) to its resting place (0.0), and Y
		// does not change.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(250);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(250);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(250);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private static Animation outToRightAnimation() {
		// Mirrors outToLeftAnimation, sliding the old page off toward the right (+1.0).
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(250);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
