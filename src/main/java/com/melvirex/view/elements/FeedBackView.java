/*
 * Holds a feedback view with its display time and parallel lists of feedback ids and names. One
 * constructor stores a LinearLayout for volume feedback, the other a TextView for text feedback;
 * whichever is not given stays null, so getObjectView or getVolumeSeekBar returns null for the
 * other kind. The getters return the very lists passed in, not copies.
 */
package com.melvirex.view.elements;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.ArrayList;

public class FeedBackView {

	private TextView objectView = null;
	private long displayTime = 0L; 
	private LinearLayout seekBar;

	private ArrayList<BigInteger> feedbackId;
	private ArrayList<String> feedbackName;

	public FeedBackView(ArrayList<BigInteger> feedbackId,
			ArrayList<String> feedbackName, LinearLayout seekBar,
			long displayTime) {
		this.feedbackId = feedbackId;
		this.feedbackName = feedbackName;
		this.seekBar = seekBar;
		this.displayTime = displayTime;
	}

	public FeedBackView(ArrayList<BigInteger> feedbackId,
			ArrayList<String> feedbackName, TextView curView,
			long displayTime) {
		this.feedbackId = feedbackId;
		this.feedbackName = feedbackName;
		this.objectView = curView;
		this.displayTime = displayTime;
	}
	public TextView getObjectView() {
		return objectView;
	}

	public LinearLayout getVolumeSeekBar() {
		return seekBar;
	}

	public ArrayList<BigInteger> getDevicewFeedbacksId() {
		return feedbackId;
	}

	public ArrayList<String> getDeviceFeedbacksName() {
		return feedbackName;
	}

	public long getDisplayTime() {
		return displayTime;
	}
}
