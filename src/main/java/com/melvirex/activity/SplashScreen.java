/*
 * Bare activity whose creation only runs the platform's default onCreate.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.os.Bundle;

public class SplashScreen extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}
