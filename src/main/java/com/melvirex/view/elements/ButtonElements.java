/*
 * Turns a list of Button panel entries into ImageButton views, each paired with a Rect placed on a
 * grid of cellWidth by cellHeight pixels. An entry appears in the result only when it has an image
 * id and the ImageManager returns a bitmap for it; otherwise it is dropped. Entries with actions
 * get a CommandListner for touches, and the names and recipient ids of their Command actions are
 * gathered into parallel lists stored with the view. Entries without actions are shown dimmed and
 * disabled.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageButton;

import com.melvirex.data.panel.Button;
import com.melvirex.data.panel.Command;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.operations.CommandListner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonElements<V, T> implements ElementProcesser<V, T> {

	@Override
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			Context context, ImageManager imgManager, int cellWidth,
			int cellHeight) {
		HashMap<V, Rect> elementList = new HashMap<V,Rect>();
		for (int i = 0; i < elements.size(); i++) {
			// The unchecked cast means every element must really be a Button; anything else fails
			// with ClassCastException on the first getter call below.
			List<Button> buttonElements = (List<Button>) elements;
			Rect buttonRect = new Rect();
			// left and top are grid offsets in pixels, while right and bottom receive the width
			// and height in pixels (cells times cell size), not edges measured from left and top.
			buttonRect.left = buttonElements.get(i).getColumn().intValue()
					* cellWidth;
			buttonRect.top = buttonElements.get(i).getRow().intValue()
					* cellHeight;
			buttonRect.bottom = buttonElements.get(i).getHeight().intValue()
					* cellHeight;
			buttonRect.right = buttonElements.get(i).getWidth().intValue()* cellWidth;
			BigInteger imageId = buttonElements.get(i).getImageId();

			ImageButton button = new ImageButton(context);
			button.setSoundEffectsEnabled(true);
			if (imageId != null) {
				Bitmap image = imgManager.getImage(imageId);
				if (image != null) {
					button.setBackgroundDrawable(null);
					button.setImageBitmap(image);
					int imageHeight = image.getHeight();
					int imageWidth = image.getWidth();
					int heightDifference = 0;
					int widthDifference = 0;
					// When the cell span exceeds the bitmap, the rect shrinks to the bitmap size
					// and the excess becomes padding split evenly. For example, a 2-cell width at
					// cellWidth 50 is 100 px, so an 80 px image sets right to 80 and
					// widthDifference to 20, giving 10 px padding on each side; integer division
					// drops an odd pixel.
					if (buttonRect.bottom > imageHeight) {
						buttonRect.bottom = imageHeight;
						heightDifference = buttonElements.get(i).getHeight().intValue()
								* cellHeight - imageHeight;
					}
					if (buttonRect.right > imageWidth) {
						buttonRect.right = imageWidth;
						widthDifference = buttonElements.get(i).getWidth().intValue()
								* cellWidth - imageWidth;
					}
					button.setPadding(widthDifference / 2,
							heightDifference / 2, widthDifference / 2,
							heightDifference / 2);
					ArrayList<String> commandIds = new ArrayList<String>();
					ArrayList<Integer> recepients = new ArrayList<Integer>();
					List<Object> buttonAction = buttonElements
							.get(i).getCommandOrDelay();
					if (buttonAction != null && buttonAction.size() != 0) {
						button.setOnTouchListener(new CommandListner(buttonElements.get(i),context));
						for (int j = 0; j < buttonAction.size(); j++) {
							Object object = buttonAction.get(j);
							// Only Command entries add to commandIds and recepients, one item each
							// at the same index, so the two lists stay aligned; other entry types
							// are skipped.
							if (object instanceof Command) {
								String codeName = ((Command) object).getCode()
										.getName();
								int recipientId = ((Command) object)
										.getRecipient().getId().intValue();
								commandIds.add(codeName);
								recepients.add(recipientId);
								
							}
						}
						
						
					} else {
						// With no actions the button ignores clicks and focus and is drawn at
						// alpha 110 of 255 so it looks inactive.
						button.setClickable(false);
						button.setFocusable(false);
						button.setEnabled(false);
						button.setAlpha(110);
					}
					iButton buttonObj = new iButton(button, commandIds,
							recepients);
					// Each view wrapper is a new object used as the map key, so iteration order of
					// the result does not follow the input list order.
					elementList.put((V) buttonObj, buttonRect);
				}
			}
		}
		return elementList;
		
	}
}
