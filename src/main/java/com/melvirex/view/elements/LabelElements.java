/*
 * Builds a TextView for every Label entry, placed on the cell grid, with its font, pixel text
 * size, alignment, color and text taken from the entry. Unlike buttons, every label is returned,
 * with or without actions. A CommandListner is attached only when getCommandOrDelay is non-empty,
 * and the Command names and recipient ids are collected into parallel lists stored with the view.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melvirex.data.panel.Command;
import com.melvirex.data.panel.Label;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.operations.CommandListner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelElements<V, T> implements ElementProcesser<V, T> {

	@Override
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			Context context, ImageManager imgManager, int cellWidth,
			int cellHeight) {
		HashMap<V, Rect> elementList = new HashMap<V, Rect>();
		for (int i = 0; i < elements.size(); i++) {
			TextView label = new TextView(context);
			// Elements must be Label instances; other types fail with ClassCastException at the
			// getter calls.
			List<Label> lblElements = (List<Label>) elements;
			Rect labelRect = new Rect();
			// As in the other processors, right and bottom receive width and height in pixels
			// rather than edge coordinates.
			labelRect.left = lblElements.get(i).getColumn().intValue()
					* cellWidth;
			labelRect.top = lblElements.get(i).getRow().intValue() * cellHeight;
			labelRect.bottom = lblElements.get(i).getHeight().intValue()
					* cellHeight;
			labelRect.right = lblElements.get(i).getWidth().intValue()
					* cellWidth;
			boolean isbold = lblElements.get(i).getFontBold();
			if (lblElements.get(i).getFont() != null) {
				FontManager fontMgr = FontManager.getFontManager(context);
				Typeface font = fontMgr.getAndroidFontMap(lblElements.get(i)
						.getFont());
				// Bold is applied only when a font name is present; a bold label without a font
				// keeps the default typeface.
				if (isbold) {
					label.setTypeface(font, Typeface.BOLD);
				} else {
					label.setTypeface(font);
				}
			}
			BigInteger textSize = lblElements.get(i).getFontSize();
			// Null or zero size leaves the TextView default; otherwise the value is used as raw
			// pixels, not scaled units.
			if (textSize != null) {
				if (textSize.intValue() != 0) {
					label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							textSize.intValue());					
				}
			}
			label.setSingleLine(false);
			label.setText(lblElements.get(i).getName());
			label.setHorizontallyScrolling(false);
			// An unrecognized alignment string leaves the default gravity in place.
			if (lblElements.get(i).getTextAlignment() != null) {
				if (lblElements.get(i).getTextAlignment()
						.equalsIgnoreCase("left")) {
					label.setGravity(Gravity.LEFT);
				} else if (lblElements.get(i).getTextAlignment()
						.equalsIgnoreCase("center")) {
					label.setGravity(Gravity.CENTER);
				} else if (lblElements.get(i).getTextAlignment()
						.equalsIgnoreCase("right")) {
					label.setGravity(Gravity.RIGHT);
				}
			}
			label.setPadding(0, 0, 0, 0);
			int finalColor;
			// The text color must be non-null because toUpperCase runs before the try. A value
			// such as "#FF0000" parses, while one parseColor rejects, like "#GG0000", throws
			// IllegalArgumentException and the label falls back to black.
			String s = (lblElements.get(i).getTextColor()).toUpperCase();
			try {
				finalColor = Color.parseColor(s);
			} catch (Exception e) {
				finalColor = Color.parseColor("black");
			}
			label.setTextColor(finalColor);
			ArrayList<String> commandIds = new ArrayList<String>();
			ArrayList<Integer> recepients = new ArrayList<Integer>();
			List<Object> lblAction = lblElements.get(i)
					.getCommandOrDelay();
			if (lblAction != null && lblAction.size() != 0) {
				label.setOnTouchListener(new CommandListner(lblElements.get(i),
						context));
				// Only Command entries add to the two lists, one item each at the same index, so
				// they stay aligned; other entry types are skipped.
				for (int j = 0; j < lblElements.get(i).getCommandOrDelay()
						.size(); j++) {
					Object object = lblElements.get(i).getCommandOrDelay().get(
							j);
					if (object instanceof Command) {
						String codeName = ((Command) object).getCode().getName();
						int recipientId = ((Command) object).getRecipient()
								.getId().intValue();
						commandIds.add(codeName);
						recepients.add(recipientId);
					}
				}
			}
			iButton buttonObj = new iButton(label, commandIds, recepients);
			elementList.put((V) buttonObj, labelRect);
		}
		return elementList;
	}

}
