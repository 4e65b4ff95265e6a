/*
 * Builds a TextView for each TextFeedback entry and wraps it in a FeedBackView together with the
 * entry's display time and the ids and names of its feedback codes. Null list entries are skipped.
 * The rect is placed on the cell grid and also applied to the view with layout. Styling follows
 * the entry: color with a black fallback, font and bold through FontManager, text size scaled by
 * display density, and alignment.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.melvirex.data.panel.TextFeedback;
import com.melvirex.data.panel.TextFeedbackCode;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.utils.Utility;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextFeedbackElements<V, T> implements ElementProcesser<V, T> {

	@Override
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			Context context, ImageManager imgManager, int cellWidth,
			int cellHeight) {
		HashMap<V, Rect> elementList = new HashMap<V, Rect>();
		for (int i = 0; i < elements.size(); i++) {
			TextView textView = new TextView(context);
			// Elements must be TextFeedback instances or null; other types fail with
			// ClassCastException at the getter calls.
			List<TextFeedback> textFeedbackElements = (List<TextFeedback>) elements;
			if (textFeedbackElements.get(i) != null) {
				Rect labelRect = new Rect();
				labelRect.left = textFeedbackElements.get(i).getColumn()
						.intValue()
						* cellWidth;
				labelRect.top = textFeedbackElements.get(i).getRow()
						.intValue()
						* cellHeight;
				labelRect.bottom = textFeedbackElements.get(i).getHeight()
						.intValue()
						* cellHeight;
				labelRect.right = textFeedbackElements.get(i).getWidth()
						.intValue()
						* cellWidth;
				// layout receives right and bottom as computed above, which hold width and height
				// in pixels, not edges.
				textView.layout(labelRect.left, labelRect.top, labelRect.right,
						labelRect.bottom);

				if (textFeedbackElements.get(i).getFontSize() != null) {
					// First size assignment, in the default scaled unit; the density block below
					// overrides it whenever the size is non-zero.
					textView.setTextSize(textFeedbackElements.get(i).getFontSize().intValue());
				}
				// A null color gives black directly; an unparsable one is caught and also gives
				// black.
				if (textFeedbackElements.get(i).getTextColor() != null) {
					int finalColor;
					String s = (textFeedbackElements.get(i).getTextColor())
							.toUpperCase();
					try {
						finalColor = Color.parseColor(s);
					} catch (Exception e) {
						finalColor = Color.parseColor("black");
					}
					textView.setTextColor(finalColor);
				} else {
					textView.setTextColor(Color.parseColor("black"));
				}
				if (textFeedbackElements.get(i).getFont() != null) {
					FontManager fontMgr = FontManager.getFontManager(context);
					Typeface font = fontMgr.getAndroidFontMap(textFeedbackElements
							.get(i).getFont());
					boolean isbold = textFeedbackElements.get(i).isFontBold();
					if (isbold) {
						textView.setTypeface(font, Typeface.BOLD);
					} else {
						textView.setTypeface(font);
					}
				}

				BigInteger textSize = textFeedbackElements.get(i).getFontSize();
				if (textSize != null) {
					if (textSize.intValue() != 0) {
						int density = (Utility.getDisplayDensity());
						// Sizes larger than the density value are divided by it with integer
						// division, smaller ones are used as is. With density 2, size 24 becomes
						// 12 and size 2 stays 2; with density 3, size 25 becomes 8.
						if (textSize.intValue() > density) {
							textView.setTextSize(textSize.intValue() / density);
						} else {
							textView.setTextSize(textSize.intValue());
						}
					}
				}
				// getTextAlignment must not be null here; an unknown value leaves the default
				// gravity.
				if (textFeedbackElements.get(i).getTextAlignment()
						.equalsIgnoreCase("CENTER")) {
					textView.setGravity(Gravity.CENTER);
				} else if (textFeedbackElements.get(i).getTextAlignment()
						.equalsIgnoreCase("LEFT")) {
					textView.setGravity(Gravity.LEFT);
				} else if (textFeedbackElements.get(i).getTextAlignment()
						.equalsIgnoreCase("RIGHT")) {
					textView.setGravity(Gravity.RIGHT);
				}

				// displayTime and getTextFeedbackCode must be non-null; longValue drops any
				// fraction, so 2.7 becomes 2.
				BigDecimal displayTime = textFeedbackElements.get(i)
						.getDisplayTime();
				
				List<TextFeedbackCode> txtFBCode=textFeedbackElements.get(i).getTextFeedbackCode();
				ArrayList<BigInteger> feedbackIds=new ArrayList<BigInteger>();
				ArrayList<String> feedbackNames=new ArrayList<String>();
				// feedbackNames and feedbackIds are filled at the same index for each code,
				// keeping them parallel for FeedBackView.
				for(int j=0;j<txtFBCode.size();j++)
				{
					feedbackNames.add(txtFBCode.get(j).getName());
					feedbackIds.add(txtFBCode.get(j).getId());
				}
				
				FeedBackView feedackView = new FeedBackView(feedbackIds,
						feedbackNames, textView,
						displayTime.longValue());
				elementList.put((V) feedackView, labelRect);
			}
		}
		return elementList;
	}

}
