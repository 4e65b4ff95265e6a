/*
 * Contract for looking up element views by element type name, returned with their Rects.
 */
package com.melvirex.view.elements;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.List;

public interface ElementViews<V, T> {
	
	public HashMap<V,Rect> getElementViews(String elementName, List<T> elements); 

}
