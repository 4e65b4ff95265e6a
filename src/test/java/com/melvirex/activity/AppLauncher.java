/*
 * Follows the chain of screens: open builds and sets up each activity from its intent, and
 * nextScreen pumps the paused main looper until that activity starts another. The loop stops at
 * the first screen that starts none within 10 seconds; that screen is drawn into a bitmap the size
 * of its decor view, and its visible texts are printed.
 */
package com.melvirex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launcher activity,
 * then each screen it opens, until one stays. Leaves target/screen.png and prints the screen's texts.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// The device's shared storage, where the app keeps its downloads, is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(intent);
		for (Intent next; (next = nextScreen(screen, 10000)) != null;) {
			screen = open(next);
		}
		View root = screen.getWindow().getDecorView();
		// Idling once more runs layout work still queued, so the decor view has its final size
		// before the bitmap is sized from it; a width or height of 0 would make createBitmap
		// throw.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
		printTexts(root);
	}

	static Activity open(Intent intent) throws Exception {
		System.out.println("Opening " + intent.getComponent().getClassName());
		// setup runs create, start and resume and makes the activity visible; a class that is not
		// an Activity fails at asSubclass.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Runs the main looper until the screen starts another one, or the time is out. */
	static Intent nextScreen(Activity screen, long millis) throws InterruptedException {
		// In PAUSED looper mode nothing posted runs until idle is called; sleeping 50 ms between
		// rounds lets background threads post their results. getNextStartedActivity consumes the
		// intent, so each started screen is returned once.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped with all its children, so only texts on screen are
		// printed, depth first in layout order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
