/*
 * Decodes a GIF once from the given stream and then redraws itself without end, picking each frame
 * from the time elapsed since the first draw; with no stream it measures 0 by 0 and draws nothing.
 */
package com.melvirex.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF, such as the loader shown while gateways connect.
 */
public class GifMovieView extends View {

	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context, InputStream stream) {
		super(context);
		if (stream != null) {
			movie = Movie.decodeStream(stream);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(movie == null ? 0 : movie.width(), movie == null ? 0 : movie.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// Loops the animation: with a 1000 ms duration and 2500 ms elapsed, the frame at 500 ms is
		// shown; a zero duration always shows frame 0.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
