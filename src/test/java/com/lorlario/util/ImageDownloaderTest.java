package com.lorlario.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

	@Test
	public void setsAFetchedImageAndLeavesTheViewOnFailure() throws Exception {
		File png = File.createTempFile("terminal", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());

		// AsyncTask runs its tasks in turn: the failed one has ended when the image arrives.
		new ImageDownloader().download(new File(png.getParent(), "none.png").toURI().toString(), missing);
		new ImageDownloader().download(png.toURI().toString(), view);
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertNotNull(view.getDrawable());
		assertNull(missing.getDrawable());
	}
}
