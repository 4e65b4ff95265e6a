/*
 * Collects a URL, an optional body, params and headers; executeUrl then sends one request and
 * returns the whole response body as bytes. Each call opens a new HttpURLConnection, applies the
 * headers collected so far, writes any content, reads the response and disconnects in finally.
 * Params stay between calls until clearParam.
 */
package com.melvirex.protocols;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the configuration web server, built on HttpURLConnection. Params go in the query
 * string, or form-encoded in the body of a POST that has no body of its own.
 */
public class RestApi {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	private String body;
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private ArrayList<String[]> headers = new ArrayList<String[]>();

	/**
	 * @param newSession true when the previous session was lost: the request then asks the server
	 *            to close the connection instead of reusing it
	 */
	public RestApi(String url, String body, boolean newSession) {
		this.url = url;
		this.body = body;
		if (newSession) {
			AddHeader("Connection", "close");
		}
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void AddHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void clearParam() {
		params.clear();
	}

	public byte[] executeUrl(RequestMethod method) throws IOException {
		StringBuilder query = new StringBuilder();
		for (String[] p : params) {
			// Params with a null value are left out, and names and values are form-encoded: a=1,
			// b=null and c="x y" give a=1&c=x+y.
			if (p[1] != null) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8"))
						.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		byte[] content = body != null ? body.getBytes("UTF-8") : null;
		String target = url;
		// The query joins a URL that already has one of its own with & instead of ?.
		if (method == RequestMethod.GET || content != null) {
			if (query.length() > 0) {
				target += (url.contains("?") ? "&" : "?") + query;
			}
		} else {
			content = query.toString().getBytes("UTF-8");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method.name());
			for (String[] h : headers) {
				if (h[1] != null) {
					connection.setRequestProperty(h[0], h[1]);
				}
			}
			if (content != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(content);
				out.close();
			}
			// Codes of 400 and up are read from the error stream, so the caller gets the server's
			// error text rather than an exception; a missing stream yields an empty array.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					result.write(buffer, 0, n);
				}
				in.close();
			}
			return result.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
