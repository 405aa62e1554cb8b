/*
 * Checks the picture viewer PicShowActivity as opened from the goods detail pager: it starts on
 * the tapped picture, loads it into a ZoomImageView, toggles full screen on a single tap and
 * leaves the bars alone on a double tap. tap() sends real down and up events and then moves the
 * main looper's clock on, which decides whether delayed single-tap handling runs before the next
 * tap.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.norravia.ShopTestBase;
import cn.norravia.ui.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicShowActivityTest extends ShopTestBase {

	/** Presses and lifts 50 ms later; the clock then moves on by the given time. */
	private static void tap(View v, long thenMillis) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// 400 ms lets a pending single-tap action run, while 100 ms before the next tap keeps the
		// two taps close enough to count as a double tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
	}

	@Test
	public void showsThePicturesFromTheChosenOneAndATapTogglesFullScreen() throws Exception {
		// goods 1 has two pictures; a tap on the detail's second one opens the viewer there
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent(context, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_ID, 1)).setup().get();
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_des_of_goods);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		// Only pages attached as children can be clicked, so the second picture is found among
		// them by its image address tag.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("http://images.shop.example/goods/1_b.png".equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent intent = nextStarted(detail);
		assertEquals(PicShowActivity.class.getName(), intent.getComponent().getClassName());
		PicShowActivity a = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp_pic_show);
		assertEquals(2, vp.getAdapter().getCount());
		// The viewer opens on item 1, the tapped picture.
		assertEquals(1, vp.getCurrentItem());
		final ZoomImageView[] shown = new ZoomImageView[1];
		// Waits until the page tagged with the prefixed address of the second picture has a
		// drawable, and keeps that view.
		waitFor(() -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				ZoomImageView z = (ZoomImageView) vp.getChildAt(i);
				if ("http://mall.example/http://images.shop.example/goods/1_b.png".equals(z.getTag()) && z.getDrawable() != null) {
					shown[0] = z;
				}
			}
			return shown[0] != null;
		});

		View back = a.findViewById(R.id.ib_back);
		// A single tap sets FLAG_FULLSCREEN and hides the back button; a second single tap clears
		// both.
		tap(shown[0], 400);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, back.getVisibility());
		tap(shown[0], 400);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.VISIBLE, back.getVisibility());

		// a double tap (a zoom) leaves the bars as they are, during and after it
		tap(shown[0], 100);
		assertEquals(View.VISIBLE, back.getVisibility());
		tap(shown[0], 1000);
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		assertTrue(a.isFinishing());
	}
}
