/*
 * Contract for turning a list of one kind of panel element into view objects keyed to grid-placed
 * Rects.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Rect;

import com.melvirex.datamanager.ImageManager;

import java.util.HashMap;
import java.util.List;

public interface ElementProcesser<V, T> {
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			Context context, ImageManager imgManager, int cellWidth,
			int cellHeight);

}
