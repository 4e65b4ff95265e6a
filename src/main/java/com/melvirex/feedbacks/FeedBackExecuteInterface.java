/*
 * Callback contract for applying feedback to views. Its one method receives the device's text and
 * volume views with their display times, the received codes and values, the value objects, units
 * and radix position, and returns a boolean.
 */
package com.melvirex.feedbacks;

import android.view.View;

import com.melvirex.data.feedback.DeviceTextFeedbackValue;
import com.melvirex.data.feedback.DeviceVolumeFeedbackValue;

import java.util.ArrayList;

public interface FeedBackExecuteInterface {

	public boolean excuteFeedback(ArrayList<View> deviceObjects, 
			ArrayList<View> deviceVolObjects,
			ArrayList<Long> deviceTxtDisplayTime, 
			ArrayList<Long> deviceVolDisplayTime, 
			int deviceId,
			String deviceTxtFeedbackCode, 
			String feedbackTxtVal,String deviceVolFeedbackCode,String volFeedback,
			String feedbackType,DeviceTextFeedbackValue textFeedback,DeviceVolumeFeedbackValue volFeedBackVal,
			String units,int radixPosition);

}
