/*
 * Launches the application under Robolectric with native graphics and saves a screenshot of the
 * launcher activity. Host first prepares the application and then launches it. The activity's
 * decor view is drawn into a bitmap and written out as a PNG. The chip button's text is then
 * printed along with the file's absolute path.
 */
package com.game.mindi;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (README: mvn -q test -Dtest=StartApp): a 1280x720 landscape
 * screen, the launcher activity from the manifest, its screen drawn to target/screens/home.png and
 * the chip count it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.plugIn(app);
		Activity home = Host.launch(app);
		View root = home.getWindow().getDecorView();
		// The decor view has already been laid out at launch, so its size is the screen's: 640 by
		// 360 dp at xhdpi (2 px per dp) gives 1280 by 720 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/home.png");
		// Creates target/screens when it is absent; without this the output stream could not
		// create the file.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Mindi home screen: chips" + ((TextView) home.findViewById(R.id.chip_btn)).getText()
				+ ", drawn to " + out.getAbsolutePath());
	}
}
