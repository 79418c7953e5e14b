/*
 * Tests the editor's freehand drawing mode. setUp opens a three-page square book, counts the
 * children of the editor fragment's view, then taps the pen button, so every test starts with the
 * drawing canvas up. stroke finds the DrawingView by a depth-first search of the window and feeds
 * it one gesture placed in fractions of the page rect. menu clicks an editor menu item and idles.
 * The tests check the script sent to the page, the PNG files in the book directory, and the
 * drawing manager's elements.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets decodeFile and getPixel return real pixels from the saved PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

	private Book book;
	private EditorActivity editor;
	/** The editor's views before the pen was chosen. */
	private int views;

	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
		book = TestShelf.book(PageOrientation.SQUARE, 3);
		editor = TestEditor.open(book);
		// The count is taken before the pen is chosen, so a test can check that the canvas's frame
		// is removed again.
		views = ((ViewGroup) editor.findViewById(R.id.editor_fragment)).getChildCount();
		editor.findViewById(R.id.pen_button).performClick();
		TestEditor.idle();
	}

	private static DrawingView find(View view) {
		// The search is depth-first. It returns the first DrawingView in child order, or null if
		// the tree has none.
		if (view instanceof DrawingView) {
			return (DrawingView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DrawingView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A straight stroke from (x0, y0) to (x1, y1), in page-rect fractions. */
	private void stroke(float x0, float y0, float x1, float y1) {
		DrawingView canvas = find(editor.getWindow().getDecorView());
		// The page rect is in screen pixels, and stroke fractions are scaled by it.
		Rect page = editor.editorFragment.getPageRect();
		long down = SystemClock.uptimeMillis();
		// The four points are the start, the midpoint, the end, and the end again for the up
		// event. The gesture has two moves so the stroke has a segment on each side of the
		// midpoint.
		float[][] points = { { x0, y0 }, { (x0 + x1) / 2, (y0 + y1) / 2 }, { x1, y1 }, { x1, y1 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < points.length; i++) {
			// All events use down as both down time and event time.
			canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, actions[i],
					page.left + points[i][0] * page.width(), page.top + points[i][1] * page.height(), 0));
		}
	}

	private void menu(int id) {
		shadowOf(editor).clickMenuItem(id);
		TestEditor.idle();
	}

	@Test
	public void doneCropsTheStrokesToAPictureOnThePage() throws Exception {
		stroke(0.25f, 0.25f, 0.75f, 0.5f);
		menu(R.id.drawing_done);

		// The captured groups are the PNG name (CI_ followed by a 36-character id), then x, y,
		// width and height. matches requires the whole script to be this one call.
		Matcher m = Pattern.compile("javascript:jsbind\\.addImage2\\('(CI_[0-9A-F-]{36}\\.png)', (\\d+), (\\d+), (\\d+), (\\d+), true\\);")
				.matcher(TestEditor.script(editor));
		assertTrue(TestEditor.script(editor), m.matches());
		Bitmap png = BitmapFactory.decodeFile(new File(book.getDirectory(), m.group(1)).getPath());
		float scale = editor.editorFragment.getWebviewScale();
		// The script gives sizes in page units: PNG pixels divided by the web view scale, rounded.
		// For example, 300 px at scale 1.5 gives 200.
		assertEquals(Math.round(png.getWidth() / scale), Integer.parseInt(m.group(4)));
		assertEquals(Math.round(png.getHeight() / scale), Integer.parseInt(m.group(5)));
		// The stroke spans half the page's width from a quarter in, with 48dp around it.
		Rect page = editor.editorFragment.getPageRect();
		// 48dp converted to screen pixels, for example 72 at density 1.5.
		int padding = Math.round(48 * editor.getResources().getDisplayMetrics().density);
		// In screen pixels: the stroke (4dp wide) spans half the page's width from a quarter in,
		// with 48dp around it.
		assertEquals(0.25f * page.width() - padding, Integer.parseInt(m.group(2)) * scale, 4);
		assertEquals(0.5f * page.width() + 2 * padding, png.getWidth(), 6);
		// The stroke starts at the crop's padded corner, so a pixel 2 px inside the padding lies
		// on the stroke, which is drawn black.
		assertEquals(Color.BLACK, png.getPixel(padding + 2, padding + 2));
		// Finishing a drawing brings the floating action menu back.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_floating_action_menu).getVisibility());
	}

	@Test
	public void inkAndWidthPanelsSetTheNextStrokeAndUndoRemovesIt() {
		menu(R.id.action_drawing_colour);
		GridView swatches = (GridView) editor.findViewById(R.id.page_swatch_grid);
		// A GridView makes no child views until it is measured and laid out, so getChildAt(8)
		// would be null without these two calls.
		swatches.measure(0, 0);
		swatches.layout(0, 0, 600, 600);
		// Swatch 8 is the ink that the next stroke is expected to carry, #2F32F3.
		swatches.getChildAt(8).performClick();
		// Picking a swatch closes the panel.
		assertEquals(0, ((FrameLayout) editor.findViewById(R.id.inspectorContainer)).getChildCount());

		menu(R.id.action_drawing_pen_width);
		// Style three gives an 8dp line, checked below in pixels.
		editor.findViewById(R.id.line_inspector_style_three).performClick();
		assertEquals(0, ((FrameLayout) editor.findViewById(R.id.inspectorContainer)).getChildCount());

		stroke(0.2f, 0.2f, 0.6f, 0.6f);
		stroke(0.3f, 0.7f, 0.8f, 0.7f);
		// Each stroke adds exactly one element.
		assertEquals(2, editor.drawingManager.getElements().size());
		DrawingManager.DrawingElement last = (DrawingManager.DrawingElement) editor.drawingManager.getElements().get(1);
		assertEquals(Color.parseColor("#2F32F3"), last.color);
		// The width is stored in pixels: at density 1.5, 8dp becomes 12.
		assertEquals(Math.round(8 * editor.getResources().getDisplayMetrics().density), last.strokeWidth);

		menu(R.id.action_drawing_undo);
		// Undo removes only the last stroke.
		assertEquals(1, editor.drawingManager.getElements().size());
	}

	@Test
	public void doneWithoutStrokesAddsNothing() {
		String before = TestEditor.script(editor);
		menu(R.id.drawing_done);
		assertEquals(before, TestEditor.script(editor));
		// With no strokes, done releases the drawing manager and sends no script.
		assertNull(editor.drawingManager);
		assertFalse(new File(book.getDirectory().getPath()).list((dir, name) -> name.endsWith(".png")).length > 0);
		// The canvas leaves the editor with its frame.
		assertEquals(views, ((ViewGroup) editor.findViewById(R.id.editor_fragment)).getChildCount());

		// Strokes beside the page, none on it, add nothing either.
		editor.findViewById(R.id.pen_button).performClick();
		TestEditor.idle();
		Rect page = editor.editorFragment.getPageRect();
		// The y fractions are negative, which puts the stroke above the page. With top 100 and
		// height 675, y = 100 + (-0.5 × 100 / 675) × 675 = 50, which is inside the margin above
		// the page.
		stroke(0.2f, -0.5f * page.top / page.height(), 0.6f, -0.4f * page.top / page.height());
		menu(R.id.drawing_done);
		assertEquals(before, TestEditor.script(editor));
		assertFalse(new File(book.getDirectory().getPath()).list((dir, name) -> name.endsWith(".png")).length > 0);
	}
}
