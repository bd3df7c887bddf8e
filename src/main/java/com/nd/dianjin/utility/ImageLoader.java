/*
 * Fetches an image from a URL on an AsyncTask and sets it on the view once done. The loader keeps
 * at most one task: each load cancels the one before, so repeated loads on one loader show only
 * the latest request's image.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an icon from its url off the main thread and shows it in an image view.
 */
public class ImageLoader
{
	private AsyncTask<String, Void, Drawable> task;

	public ImageLoader(Context context)
	{
	}

	public void load(final String id, final ImageView view, String url)
	{
		cancelTask();
		task = new AsyncTask<String, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(String... urls)
			{
				try {
					InputStream input = new URL(urls[0]).openStream();
					Drawable drawable = Drawable.createFromStream(input, id);
					input.close();
					return drawable;
				} catch (Exception e) {
					LogUtil.e("ImageLoader", e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Drawable drawable)
			{
				// A failed download returns null, which leaves the view's current image unchanged.
				if (drawable != null) {
					view.setImageDrawable(drawable);
				}
			}
		};
		task.execute(url);
	}

	public void cancelTask()
	{
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
}
