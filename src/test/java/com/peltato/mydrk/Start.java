/*
 * Resolves the launcher activity from the manifest rather than naming it and builds it with that
 * same launcher intent. It then walks the view tree for visible texts and draws the screen into a
 * PNG.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: starts the web-service stand-in, launches the launcher activity in
 * Robolectric as Android would, prints the texts on the screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The service is started first so that any request the launcher screen makes during setup
		// can reach it.
		System.out.println("Web service stand-in at " + stub.WebServiceStub.start());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns null if no activity in this package answers MAIN with the
		// LAUNCHER category, and the next line would then throw.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// The explicit class name makes the intent match the one the activity receives when
		// started from the launcher.
		launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();

		View root = screen.getWindow().getDecorView();
		System.out.println("Screen " + found.activityInfo.name + ":");
		print(root);
		// The decor view has been laid out by setup; a zero width or height would make
		// createBitmap throw IllegalArgumentException. Native graphics mode is what lets draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target directory must already exist, or the stream throws FileNotFoundException.
		try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Saved target/start-screen.png");
	}

	/**
	 * Prints each shown TextView, buttons included since they extend TextView. A hidden group is
	 * still walked, but its children fail isShown and are skipped.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
