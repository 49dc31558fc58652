package com.quararex.gsk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.gsk.ui.TouchMatrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchMatrixActivityTest {

	final List<String> events = new ArrayList<String>();
	TouchMatrixActivity activity;

	@Before
	public void open() {
		// The listener is static and must be set before the activity is built, because
		// onTouchMatrixWillShown fires during setup; every test expects "shown" as the first
		// event.
		TouchMatrixActivity.setTouchMatrixEventListener(new TouchMatrix.TouchMatrixEventListener() {
			@Override
			public void onTouchMatrixWillShown() {
				events.add("shown");
				TouchMatrixActivity a = TouchMatrixActivity.getInstance();
				a.setTitle("<b>请输入手势密码</b>");
				a.setTip("<img src=\"youyun_point_error_mark\">密码错误");
				a.setMessage("<a href=\"http://x/forget\">忘记手势密码</a>");
				a.setFooter("切换账号");
			}

			@Override
			public void onTouchFinished(int action, String value) {
				events.add(action + ":" + value);
			}

			@Override
			public void onLinkClick(String url) {
				events.add("link " + url);
			}
		});
		activity = Robolectric.buildActivity(TouchMatrixActivity.class).setup().get();
		// Fixes the matrix at 300 x 300 so each of the nine cells is 100 px. The global-layout
		// dispatch makes the view place its points for that size, which touch() and gesture() rely
		// on.
		activity.touchMatrix.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		activity.touchMatrix.layout(0, 0, 300, 300);
		activity.touchMatrix.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	@After
	public void close() {
		// Clears the static listener so events from one test don't reach the next.
		TouchMatrixActivity.setTouchMatrixEventListener(null);
	}

	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.touchMatrix.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Draws a gesture through the given cell centres (cells 100 px, row by row). */
	void gesture(int... cells) {
		// Cell c has its centre at (50 + c % 3 * 100, 50 + c / 3 * 100), e.g. cell 5 at (250,
		// 150). A point is taken on MOVE, not DOWN, so the first cell is also sent as a move.
		touch(MotionEvent.ACTION_DOWN, 50 + cells[0] % 3 * 100, 50 + cells[0] / 3 * 100);
		for (int c : cells) {
			touch(MotionEvent.ACTION_MOVE, 50 + c % 3 * 100, 50 + c / 3 * 100);
		}
		// The UP position adds no point: gesture(4, 8) reports "48" although (0, 0) lies in cell
		// 0.
		touch(MotionEvent.ACTION_UP, 0, 0);
	}

	int pixelAt(int x, int y) {
		// Draws into a fresh bitmap on every call, so the pixel shows the current state.
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		activity.touchMatrix.draw(new Canvas(b));
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return b.getPixel(x, y) & 0xffffff;
	}

	@Test
	public void showsHtmlTextsAndReportsLinkClick() {
		assertEquals("shown", events.get(0));
		assertEquals("请输入手势密码", activity.txtTitle.getText().toString());
		assertEquals("忘记手势密码", activity.txtMessage.getText().toString());
		assertEquals("切换账号", activity.txtFooter.getText().toString());
		// <img> 取自 drawable 资源
		ImageSpan[] images = ((Spanned) activity.txtTip.getText()).getSpans(0, activity.txtTip.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertTrue(images[0].getDrawable().getBounds().width() > 0);

		URLSpan[] links = ((Spanned) activity.txtMessage.getText()).getSpans(0, activity.txtMessage.length(), URLSpan.class);
		assertEquals(1, links.length);
		// Following the link finishes the activity.
		links[0].onClick(activity.txtMessage);
		assertTrue(activity.isFinishing());
		// 点链接结束时不报用户取消
		assertEquals("[shown, link http://x/forget]", events.toString());
	}

	@Test
	public void reportsTheGestureThroughThePoints() {
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_MOVE, 50, 50);
		// (100, 50) is the border between cells 0 and 1 and lies outside both points.
		touch(MotionEvent.ACTION_MOVE, 100, 50); // 两点之间：不选
		touch(MotionEvent.ACTION_MOVE, 150, 50);
		touch(MotionEvent.ACTION_MOVE, 50, 50); // 已选过：不重复
		touch(MotionEvent.ACTION_MOVE, 250, 50);
		touch(MotionEvent.ACTION_MOVE, 250, 150);
		touch(MotionEvent.ACTION_UP, 250, 150);
		gesture(4, 8);
		// Action 0 is followed by the cells in the order they were taken. The first gesture gives
		// 0, 1, 2, 5.
		assertEquals("[shown, 0:0125, 0:48]", events.toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void laysPointsInRowsWhenWidthIsNoMultipleOfThree() {
		// With 301 px the cells are no longer whole pixels, yet the points must still fall on the
		// 100 px centres.
		activity.touchMatrix.layout(0, 0, 301, 301);
		activity.touchMatrix.getViewTreeObserver().dispatchOnGlobalLayout();
		gesture(0, 4, 8);
		assertEquals("[shown, 0:048]", events.toString());
	}

	@Test
	public void marksWrongPasswordUntilNextTouch() {
		int plain = pixelAt(50, 50);
		gesture(0, 1);
		// Finishing a gesture leaves no mark until showPasswordErrorMark is called.
		assertEquals(plain, pixelAt(50, 50));
		activity.showPasswordErrorMark();
		// Only the points of the last gesture (cells 0 and 1) turn 0xe04040; cell 2 stays plain.
		assertEquals(0xe04040, pixelAt(50, 50));
		assertEquals(0xe04040, pixelAt(150, 50));
		assertEquals(plain, pixelAt(250, 50));
		// 再次按下清除错误标记
		touch(MotionEvent.ACTION_DOWN, 250, 250);
		assertEquals(plain, pixelAt(50, 50));
		touch(MotionEvent.ACTION_MOVE, 250, 250);
		// 0x2a8cd6 is the colour of a point taken by the new gesture.
		assertEquals(0x2a8cd6, pixelAt(250, 250));
	}

	@Test
	public void backButtonAndBackKeyCancel() {
		// While the back button is hidden, the back key doesn't finish the activity.
		activity.showBackButton(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());

		activity.showBackButton(true);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// 返回键交给 Activity 处理
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(TouchMatrixActivity.class).setup().get();
		activity.btnBack.performClick();
		assertTrue(activity.isFinishing());
		// The second build fires onTouchMatrixWillShown again. The cancel is reported as action 1
		// with an empty value.
		assertEquals("[shown, shown, 1:]", events.toString());
	}
}
