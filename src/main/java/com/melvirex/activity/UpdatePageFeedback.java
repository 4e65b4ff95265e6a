package com.melvirex.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirex.data.feedback.DeviceTextFeedbackValue;
import com.melvirex.data.feedback.DeviceVolumeFeedbackValue;
import com.melvirex.feedbacks.FeedBackExecuteInterface;

import java.util.ArrayList;

import org.nfunk.jep.JEP;

/**
 * Routes one received feedback to the text view, the volume view, or both, chosen by feedbackType.
 * The result is always false.
 */
public class UpdatePageFeedback implements FeedBackExecuteInterface {

	@Override
	public boolean excuteFeedback(ArrayList<View> textView,
			ArrayList<View> volView, ArrayList<Long> txtViewTime,
			ArrayList<Long> volViewTime, int deviceID,
			String feedbackTextCode, String feedbackTextValue,
			String feedbackVolCode, String feedbackVolValue,
			String feedbackType, DeviceTextFeedbackValue txtFeedback,
			DeviceVolumeFeedbackValue volFeedback, String units, int radixPosition) {

		// Type names are matched ignoring case. Any other type, including null-safe misses,
		// updates nothing.
		if (feedbackType.equalsIgnoreCase("FEEDBACK_ALL")) {
			executeTextFeedback(textView, txtViewTime, feedbackType,
					feedbackTextCode, feedbackTextValue, txtFeedback, units, radixPosition);
			executeVolumeFeedback(volView, volViewTime, feedbackVolCode,
					feedbackVolValue, feedbackType, volFeedback, units, radixPosition);
		} else if (feedbackType.equalsIgnoreCase("TXT_FEEDBACK")) {
			executeTextFeedback(textView, txtViewTime, feedbackType,
					feedbackTextCode, feedbackTextValue, txtFeedback, units, radixPosition);
		} else if (feedbackType.equalsIgnoreCase("VOLUME_FEEDABCK")) {
			executeVolumeFeedback(volView, volViewTime, feedbackVolCode,
					feedbackVolValue, feedbackType, volFeedback, units, radixPosition);
		}

		return false;
	}

	/**
	 * Parse and apply the formula using the JEP jar 
	 * @param valueDbl	value to parse
	 * @param formula	formula to apply
	 * @return			result
	 */
	private String parseFormula(Double valueDbl, String formula)
	{
		// A fresh parser for each call, so no variable from an earlier formula carries over.
		JEP myParser = new JEP();
		myParser.addStandardConstants();
		myParser.addStandardFunctions();
		myParser.addComplex();
		myParser.setAllowUndeclared(true);
		myParser.setImplicitMul(true);
		myParser.setAllowAssignment(true);

		// The assignment must be evaluated before the formula is parsed, so that "x" in the
		// formula holds the received value. For example, value 12.34 with formula "x*2" gives
		// 24.68.
		myParser.parseExpression("x=" + valueDbl);
		myParser.getValueAsObject();
		myParser.parseExpression(formula);

		// If the result is not something Double.valueOf can read, the caller ends in an exception,
		// which executeVolumeFeedback catches and logs.
		Object result = myParser.getValueAsObject();
		String newval = result.toString();
		return newval;
	}

	/**
	 * Parse feedback value according to the volume notation and radix position
	 * @param valueStr			string value
	 * @param notation			notation type
	 * @param radixPosition		radix position
	 * @param formula			formula if exists
	 * @return					double representation of the value
	 */
	private Double parseVolumeValue(String valueStr, String notation, int radixPosition, String formula)
	{
		Double actualValue = null;
		
		// Inserts a decimal point radixPosition characters from the left, or at the end if the
		// string is shorter. For example, "1234" at 2 becomes "12.34", and "12" at 5 becomes
		// "12.". A negative position leaves the string as it is.
		if (radixPosition >= 0)
		{
			StringBuffer tempValue = new StringBuffer(valueStr);
			tempValue.insert(Math.min(valueStr.length(), radixPosition), '.');
			valueStr = tempValue.toString();
		}
		
		if (notation.equalsIgnoreCase("decimal"))
		{
			// Whole numbers go through Integer first. Strings containing the inserted point fall
			// back to Double.
			try {
				int integerValue = Integer.valueOf(valueStr).intValue();
				actualValue = (double)integerValue;
			}
			catch (Exception e)
			{
				actualValue = Double.valueOf(valueStr);
			}
			
		}
		else if (notation.equalsIgnoreCase("hexadecimal"))
		{
			// A radix point inserted above makes this throw, so hexadecimal values only parse with
			// a negative radix position.
			int integerValue = Integer.parseInt(valueStr,16);
			actualValue = (double)integerValue;
		}
		
		// An unknown notation leaves the value null, so no formula runs and the caller skips the
		// UI update.
		if (actualValue != null && formula != null && !formula.equalsIgnoreCase(""))
		{
			actualValue = Double.valueOf(parseFormula(actualValue, formula));
		}
		
		return actualValue;
	}
	
	/**
	 * Execute the UI methods to display the text feedback
	 * @param textView 					TextView UI objects
	 * @param txtViewTime				TextView repeat times
	 * @param feedbackType				feedback type (text/volume)
	 * @param feedbackTextCode			the feedback code received
	 * @param feedbackTextValue			the feedback corresponding value
	 * @param txtFeedback				TextView DeviceTextFeedbackValue
	 * @param units						metric of the value converted
	 * @param radixPosition				radix position
	 */
	private void executeTextFeedback(ArrayList<View> textView,
			ArrayList<Long> txtViewTime, String feedbackType,
			String feedbackTextCode, String feedbackTextValue,
			DeviceTextFeedbackValue txtFeedback, String units, int radixPosition) {

		if (txtFeedback != null) {
			// A non-empty replace text from the feedback definition is shown instead of the
			// received value.
			String feedBackText = feedbackTextValue;
			if (txtFeedback.getReplace() != null
					&& !txtFeedback.getReplace().equalsIgnoreCase(""))
				feedBackText = txtFeedback.getReplace();

			// textView must hold at least one element. Only a TextView first element triggers the
			// update.
			if (textView.get(0) instanceof TextView) {
				StartApplicationLaunch.updateUICall(null, textView, txtViewTime, null,
						feedbackType, 0, 0, 0, feedBackText, units, radixPosition);
			}
		}
	}

	/**
	 * Execute the UI methods to display the volume feedback
	 * @param volView				VolumeView UI objects
	 * @param volViewTime			VolumeView repeat times
	 * @param feedbackVolCode		the feedback code received
	 * @param feedbackVolValue		the received value
	 * @param feedbackType 			the feedback type to be performed
	 * @param volFeedback			Volume DeviceVolumeFeedbackValue
	 * @param units					measure unit to be displayed
	 * @param radixPosition			the received value position
	 */
	private void executeVolumeFeedback(ArrayList<View> volView,
			ArrayList<Long> volViewTime, String feedbackVolCode,
			String feedbackVolValue, String feedbackType,
			DeviceVolumeFeedbackValue volFeedback, String units, int radixPosition) {

		if (volFeedback != null) {
			// Every parse or formula failure in here, and an empty volView, is caught and only
			// logged. The view keeps its previous state.
			try {
				String valueStr = feedbackVolValue.trim().toUpperCase();
				String notation = volFeedback.getNotation();
				String formula = volFeedback.getFormula();
				
				Double actualValue = parseVolumeValue(valueStr, notation, radixPosition, formula);
				
				if (actualValue != null) {
					if(volView.get(0) instanceof LinearLayout)
					{
						// The value is passed twice: truncated to int for the max/min scale, and
						// in full as the last argument.
						StartApplicationLaunch.updateUICall(volView, null, null, volViewTime, feedbackType,
								volFeedback.getMax().intValue(), volFeedback.getMin().intValue(), (int)actualValue.doubleValue(), null, units, actualValue);
					}
				}
			} catch (Exception e) {

				Log.d("IRULE", "Failed to parse numeric feedback");
			}
		}
	}

}
