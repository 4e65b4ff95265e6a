/*
 * Builds ImageButton views for Link entries the same way buttons are built: grid placement, bitmap
 * from the ImageManager, shrinking to the image with centering padding, and collection of Command
 * names and recipient ids. Entries without an image id or without a loaded bitmap are left out.
 * Unlike buttons, the CommandListner is attached whenever the image loads, even with no actions,
 * and a link is disabled and dimmed only when its page number is -1.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageButton;

import com.melvirex.data.panel.Command;
import com.melvirex.data.panel.Link;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.operations.CommandListner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkElements<V, T> implements ElementProcesser<V, T> {

	@Override
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			Context context, ImageManager imgManager, int cellWidth,
			int cellHeight) {
		HashMap<V, Rect> elementList = new HashMap<V, Rect>();
		for (int i = 0; i < elements.size(); i++) {
			List<Link> linkElements = (List<Link>) elements;
			Rect buttonRect = new Rect();
			buttonRect.left = linkElements.get(i).getColumn().intValue() * cellWidth;
			buttonRect.top = linkElements.get(i).getRow().intValue() * cellHeight;
			buttonRect.bottom = linkElements.get(i).getHeight().intValue() * cellHeight;
			buttonRect.right = linkElements.get(i).getWidth().intValue() * cellWidth;
			BigInteger imageId = linkElements.get(i).getImageId();

			ImageButton button = new ImageButton(context);
			if (imageId != null) {
				Bitmap image = imgManager.getImage(imageId);
				if (image != null) {
					button.setBackgroundDrawable(null);
					button.setImageBitmap(image);
					int imageHeight = image.getHeight();
					int imageWidth = image.getWidth();
					int heightDifference = 0;
					int widthDifference = 0;
					// If the span is larger than the bitmap, the rect takes the bitmap size and
					// half the excess pads each side; for example 3 rows at cellHeight 40 give 120
					// px, so a 100 px image sets bottom to 100 and pads 10 px top and bottom.
					if (buttonRect.bottom > imageHeight) {
						buttonRect.bottom = imageHeight;
						heightDifference = linkElements.get(i).getHeight().intValue()
								* cellHeight - imageHeight;
					}
					if (buttonRect.right > imageWidth) {
						buttonRect.right = imageWidth;
						widthDifference = linkElements.get(i).getWidth().intValue()
								* cellWidth - imageWidth;
					}

					button.setPadding(widthDifference / 2,
							heightDifference / 2, widthDifference / 2,
							heightDifference / 2);
					ArrayList<String> commandIds = new ArrayList<String>();
					ArrayList<Integer> recepients = new ArrayList<Integer>();
					List<Object> linkAction = linkElements
							.get(i).getCommandOrDelay();
					// Attached before the action check, so a link with no actions still routes its
					// touches to the listener.
					button.setOnTouchListener(new CommandListner(
							linkElements.get(i), context));
					if (linkAction != null && linkAction.size() != 0) {
						// Non-Command entries in the action list are skipped; each Command adds to
						// both lists at the same index.
						for (int j = 0; j < linkElements.get(i)
								.getCommandOrDelay().size(); j++) {
							Object object = linkElements.get(i).getCommandOrDelay()
									.get(j);
							if (object instanceof Command) {
								String codeName = ((Command) object).getCode()
										.getName();
								int recipientId = ((Command) object)
										.getRecipient().getId().intValue();
								commandIds.add(codeName);
								recepients.add(recipientId);
							}
						}
					}
					// A null page number leaves the link enabled; only -1 disables it and sets
					// alpha 110 of 255.
					if (linkElements.get(i).getPageNumber() != null
							&& linkElements.get(i).getPageNumber()
									.intValue() == -1) {
						button.setClickable(false);
						button.setFocusable(false);
						button.setEnabled(false);
						button.setAlpha(110);
					}

					iButton buttonObj = new iButton(button, commandIds,
							recepients);
					elementList.put((V) buttonObj, buttonRect);
				}
			}
		}
		return elementList;
	}
}
