package com.melvirex.operations;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melvirex.activity.SimpleGestureFilter;
import com.melvirex.data.panel.Button;

public class CommandListner implements View.OnTouchListener {

	private Object object;
	Button button;

	Context context;

	public static boolean isElementPressed = false;

	public CommandListner(Object object, Context context) {

		this.object = object;
		this.context = context;
	}

	/**
	 * Returns false so the touch is not consumed and normal view and gesture handling still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// pass the currently touched object to the SimpleGestureFilter static
		// variable, so that it can be retrieved when the touch is handled

		SimpleGestureFilter.object = object;

		// A static flag shared by all instances, not per element.
		isElementPressed = true;
		
		Log.d("IRULETEST", "Making isElementPressed as true" + isElementPressed);
		return false;
	}

}
