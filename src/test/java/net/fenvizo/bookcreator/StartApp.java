/*
 * Starts whichever activity the manifest declares as launcher for this package, the way the system
 * starts it, then prints the title and author of each card the shelf grid has laid out and writes
 * a PNG of the whole window. NATIVE graphics mode makes drawing the decor view into a bitmap
 * produce real pixels.
 */
package net.fenvizo.bookcreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.fenvizo.bookcreatorfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the launcher activity of the manifest, run as Android runs it. Not
 * part of the test run; started with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher intent finds the activity from the manifest, so the name of the
		// shelf activity is not written into the code here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity shelf = Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Started " + info.activityInfo.name);
		RecyclerView grid = (RecyclerView) shelf.findViewById(R.id.my_books_grid);
		// Only the grid's attached children are read, that is the cards that fit on the screen,
		// not every book on the shelf.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View card = grid.getChildAt(i);
			System.out.println("Book: " + ((TextView) card.findViewById(R.id.book_title)).getText() + " "
					+ ((TextView) card.findViewById(R.id.book_author)).getText());
		}
		View screen = shelf.getWindow().getDecorView();
		// The bitmap takes the decor view's size after visible(), so it holds the full window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is resolved against the working directory, and the absolute path is printed so
		// the image can be found.
		File png = new File("target/shelf.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}
