/*
 * Creates a WebView for each URL entry that has an address, placed on the cell grid, and loads
 * that address into it. Each entry is built inside its own try, so a failure such as a malformed
 * address prints the stack trace and skips only that entry. The views run JavaScript, start with a
 * cleared cache and history, and load without using the cache.
 */
package com.melvirex.view.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvirex.data.panel.URL;
import com.melvirex.datamanager.ImageManager;

import java.util.HashMap;
import java.util.List;

public class URLElements<V, T> implements ElementProcesser<V, T> {

	@Override
	public HashMap<V, Rect> getElementsforList(List<T> elements,
			final Context context, ImageManager imgManager, int cellWidth,
			int cellHeight) {
		HashMap<V, Rect> elementList = new HashMap<V, Rect>();
		for (int i = 0; i < elements.size(); i++) {
			final WebView url;
			try {
				url = new WebView(context);
				List<URL> urlElements = (List<URL>) elements;
				if (urlElements.get(i).getAddress() != null) {
					Rect labelRect = new Rect();
					labelRect.left = urlElements.get(i).getColumn()
							.intValue()
							* cellWidth;
					labelRect.top = urlElements.get(i).getRow()
							.intValue()
							* cellHeight;
					labelRect.bottom = urlElements.get(i).getHeight()
							.intValue()
							* cellHeight;
					labelRect.right = urlElements.get(i).getWidth()
							.intValue()
							* cellWidth;
					url.getSettings().setJavaScriptEnabled(true);
					url.clearCache(true);
					url.clearHistory();
					url.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					url.setWebViewClient(new WebClient() {
						@Override
						public void onReceivedSslError(WebView view,
								SslErrorHandler handler, SslError error) {
							handler.cancel(); // Refuse pages with invalid certificates
						}

						// Only forwards to the superclass; nothing extra happens when a page
						// starts.
						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}
					});

					url.layout(labelRect.left, labelRect.top,
							labelRect.right, labelRect.bottom);
					String address = urlElements.get(i).getAddress();
					if (!address.startsWith("http://")
							&& !address.startsWith("https://")) {
						address = "http://" + address;
					}
					java.net.URL webViewAddress = new java.net.URL(address);
					url.loadUrl(webViewAddress.toString());
					// Sets the initial zoom to 100 percent.
					url.setInitialScale(100);
					elementList.put((V) url, labelRect);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return elementList;
	}
}
