/*
 * Logs each URL override check, page start and page finish under one fixed tag. Returning false
 * from the override lets the WebView load every URL itself instead of handing it elsewhere.
 */
package com.melvirex.view.elements;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebClient extends WebViewClient{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("IRULE","shouldOverrideUrl"+url);
        return false;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("IRULE","on page started"+url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("IRULE","on page finished"+url);
    }
}
