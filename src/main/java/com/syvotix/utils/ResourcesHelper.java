package com.syvotix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.github.droidfu.cachefu.ImageCache;
import com.github.droidfu.imageloader.ImageLoader;
import com.syvotix.ApplicationContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResourcesHelper
{
	/**
	 * Loads the specified resource from /res/raw as a string.
	 * 
	 * @param id
	 *            The ID of the resource as defined in R.resources class
	 * @return The contents of the resource as a String
	 * @throws IOException
	 */
	public static String loadRawStringResource(int id) throws IOException
	{
		Resources resources = ApplicationContext.getCurrentContext().getResources();
		InputStream rawResource = resources.openRawResource(id);
		try
		{
			return inputStreamToString(rawResource);
		} finally
		{
			rawResource.close();
		}
	}
	
	/**
	 * Lines are joined without their terminators, so "a\nb" becomes "ab". Decoding uses the
	 * platform default charset.
	 */
	public static String inputStreamToString(InputStream in) throws IOException
	{
		InputStreamReader inputStreamReader = new InputStreamReader(in);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = bufferedReader.readLine()) != null)
		{
			sb.append(line);
		}
		return sb.toString();
	}
	

	public static boolean isNetworkAvailable()
	{
		Context context = ApplicationContext.getCurrentContext();
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Any non-null active network counts; its connection state is not checked.
		return activeNetworkInfo != null;
	}
	
	public static InputStream getUrlInputStreamWithRedirecting(String url)
			throws IllegalStateException, IOException
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpClientParams.setRedirecting(httpclient.getParams(), true);
		// http get
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpGet);

		// An error status returns null, so its body is never taken for the file. A content
		// length of -1 means the length is unknown. Such a body is accepted only when it is
		// chunked; otherwise null is returned. The int cast wraps lengths above
		// Integer.MAX_VALUE to negative values.
		int fileSize = (int) response.getEntity().getContentLength();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
				|| fileSize < 0 && !response.getEntity().isChunked())
		{
			return null;
		}
		return response.getEntity().getContent();
	}

	/**
	 * Returns null for a null stream, so a rejected download passes through as null.
	 */
	private static byte[] readBytes(InputStream inputStream) throws IOException
	{
		byte[] byteArray = null;
		if (inputStream != null)
		{
			// this dynamically extends to take the bytes you read
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			// this is storage overwritten on each iteration with bytes
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			// we need to know how may bytes were read to write them to the
			// byteBuffer
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1)
			{
				byteBuffer.write(buffer, 0, len);
			}

			// and then we can return your byte array.
			byteArray = byteBuffer.toByteArray();
		}

		return byteArray;
	}

	public static Drawable getDrawableFromUrl(String source) throws Exception
	{
		ImageCache imageCache = ImageLoader.getImageCache();
		// Downloads only on a cache miss. Failed downloads are never cached, so the next call
		// retries.
		if (!imageCache.containsKey(source))
		{
			Log.d(ResourcesHelper.class.getSimpleName(), "Loading of image from URL: " + source);
			// Starts this thread's timer, which getDelta reads in the log below.
			TraceHelper.reset(ResourcesHelper.class.getSimpleName());
			byte[] bytes = readBytes(getUrlInputStreamWithRedirecting(source));
			Log.d(ResourcesHelper.class.getSimpleName(), "Loading of image " 
					+ (bytes != null ? "complete in " + TraceHelper.getDelta(ResourcesHelper.class.getSimpleName()) + "ms" : "failed") 
					+ ". URL: " + source);
			if (bytes != null)
			{
				imageCache.put(source, bytes);
			}
		}

		Bitmap bitmap = imageCache.getBitmap(source);
		// Returns null when the cache yields no bitmap for the URL.
		return bitmap != null ? new BitmapDrawable(bitmap) : null;
	}
}
