/*
 * Dispatches a panel element type name to the processor that turns that list of elements into
 * views with layout rects. The constructor registers one processor per supported name and stores
 * the context, image manager and cell size, which every later getElementViews call passes through
 * unchanged.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.melvirex.datamanager.ImageManager;

import java.util.HashMap;
import java.util.List;

public class ElementFactory<V, T> implements ElementViews<V, T> {

	private Context appContext = null;
	private ImageManager imgManager = null;
	/**
	 * Start at 1 until the constructor overwrites them with the grid cell size in pixels.
	 */
	private int cellWidth = 1, cellHeight = 1;
	/**
	 * Keyed by the ELEMENT_ constants; values are raw ElementProcesser types, so each processor's
	 * V and T are not checked when it is looked up.
	 */
	private HashMap<String, ElementProcesser> elementConstructors =
			new HashMap<String, ElementProcesser>();

	public static final String ELEMENT_BUTTON = "button";
	public static final String ELEMENT_LINK = "link";
	public static final String ELEMENT_LABEL = "label";
	public static final String ELEMENT_TEXTFEEDBACK = "textfeedback";
	public static final String ELEMENT_VOLUMEFEEDBACK = "volumefeedback";
	public static final String ELEMENT_WEBVIEW = "webview";
 
	public ElementFactory(Context appContext, ImageManager imgManager,
			int cellWidth, int cellHeight) {
		
		ButtonElements<V, T> buttonProcessor = new ButtonElements<V, T>();
		LinkElements<V, T> linkProcessor = new LinkElements<V, T>();
		LabelElements<V, T> labelProcessor = new LabelElements<V, T>();
		URLElements<V, T> urlProcessor = new URLElements<V, T>();
		VolumeFeedbackElements<V, T> volumeFeedbackProcessor =
				new VolumeFeedbackElements<V, T>();
		TextFeedbackElements<V, T> textFeedbackProcessor =
				new TextFeedbackElements<V, T>();
		
		elementConstructors.put(ELEMENT_BUTTON, buttonProcessor);
		elementConstructors.put(ELEMENT_LINK, linkProcessor);
		elementConstructors.put(ELEMENT_LABEL, labelProcessor);
		// Web view elements are handled by URLElements under the "webview" name.
		elementConstructors.put(ELEMENT_WEBVIEW, urlProcessor);
		elementConstructors.put(ELEMENT_VOLUMEFEEDBACK, volumeFeedbackProcessor);
		elementConstructors.put(ELEMENT_TEXTFEEDBACK, textFeedbackProcessor);
		
		this.appContext = appContext;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.imgManager = imgManager;
	}

	@Override
	public HashMap<V, Rect> getElementViews(String elementName,  List<T> elements) {
		HashMap<V, Rect> elementsforList = null;
		ElementProcesser processor = elementConstructors.get(elementName);
		if (processor != null) {
			elementsforList = processor.getElementsforList(elements, appContext, 
					imgManager, cellWidth, cellHeight);
		} else {
			// An unknown name is only logged at debug level; the method then returns null, not an
			// empty map, so callers must check the result.
			Log.d("IRULE", "Undefined control element in panel element: " + elementName);
		}
		return elementsforList;
	}
}
