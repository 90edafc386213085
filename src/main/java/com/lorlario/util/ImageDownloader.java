package com.lorlario.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image off the main thread and sets it on an ImageView; on failure the view stays as it
 * was.
 */
public class ImageDownloader {

	public void download(String url, final ImageView imageView) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try (InputStream in = new URL(urls[0]).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
			}
		}.execute(url);
	}
}
