/*
 * The launch intent is resolved through the package manager, so the test starts whichever activity
 * is declared as launcher, loading its class by name from the intent's component. NATIVE graphics
 * mode makes draw render real pixels into the bitmap.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, prints the first screen and writes it to
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {
	@Test
	public void startShowsTheExampleDictionary() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		System.out.println("Title: " + activity.getTitle());
		for (String row : rows(list(activity, R.id.dict_list)))
			System.out.println("Row: " + row);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws when the width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());

		assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
		assertEquals("[" + EXAMPLE + "]", rows(list(activity, R.id.dict_list)).toString());
		// A non-empty file shows that the screen was drawn and written.
		assertTrue(file.length() > 0);
	}
}
