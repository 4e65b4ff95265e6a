/*
 * Maps font names from panel data to Android Typefaces, loading bundled asset fonts or built-in
 * system families. A single shared instance is created lazily by getFontManager and keeps the
 * Context it was first given for reading assets.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	private Context context = null;
	static public FontManager fontMgrInst = null;

	public FontManager(Context context) {
		this.context=context;
	}

	public static FontManager getFontManager(Context context) {

		// Only the first call's context is kept; later calls return the same instance and ignore
		// their argument.
		if (fontMgrInst == null) {
			fontMgrInst = new FontManager(context);
		}
		return fontMgrInst;
	}

	/**
	 * Matches the name case-insensitively against a fixed list: several names share one asset
	 * file, a few map to the built-in serif, sans-serif or monospace families, and any other name
	 * falls back to normal serif. A new Typeface is built from assets on every matching call. The
	 * name must not be null, since equalsIgnoreCase is called on it.
	 */
	public Typeface getAndroidFontMap(String iruleFont) {
		Typeface myTypeface = null;
		if (iruleFont.equalsIgnoreCase("Helvetica")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSans.ttf");
		} else if (iruleFont.equalsIgnoreCase("Helvetica Neue")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSans.ttf");
		} else if (iruleFont.equalsIgnoreCase("Times New Roman")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSerif.ttf");
		} else if (iruleFont.equalsIgnoreCase("Courier")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeMono.ttf");
		} else if (iruleFont.equalsIgnoreCase("Courier New")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeMono.ttf");
		} else if (iruleFont.equalsIgnoreCase("Arial")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSans.ttf");
		} else if (iruleFont.equalsIgnoreCase("Georgia")) {
			myTypeface = Typeface.create("serif",
					Typeface.NORMAL);
		} else if (iruleFont.equalsIgnoreCase("Verdana")) {
			myTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
		} else if (iruleFont.equalsIgnoreCase("Trebuchet MS")) {
			myTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
		} else if (iruleFont.equalsIgnoreCase("American Typewriter")) {
			myTypeface = Typeface.create("monospace", Typeface.NORMAL);
		} else if (iruleFont.equalsIgnoreCase("Geeza Pro")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSans.ttf");
		} else if (iruleFont.equalsIgnoreCase("Thonburi")) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/FreeSans.ttf");
		}
		
		// Reached for any unmatched name, for example an empty string or a name not in the list
		// above.
		if (myTypeface == null) {
			myTypeface = Typeface.create("serif",
					Typeface.NORMAL);
		}
		return myTypeface;
	}
}
