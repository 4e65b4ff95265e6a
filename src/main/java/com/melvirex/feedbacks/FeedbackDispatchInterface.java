/*
 * Contract for a dispatcher that registers feedback objects with an executor, receives feedback
 * strings for a set of device ids, and updates the current code for a feedback id.
 */
package com.melvirex.feedbacks;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public interface FeedbackDispatchInterface {

	
	public ArrayList<Integer> registerFeedBack(
			ArrayList<FeedBackObjectInterface> feedbackObject,
			FeedBackExecuteInterface feedbackExecuteInterface);

	public void deRegisterFeedbacks();

	public void NotifyfeedbackDispatch(String feedback,
			CopyOnWriteArrayList<Integer> fbDevices);

	public void UpdateCurrentFeedbacks(int feedbackId, String feedbackCode);

}
