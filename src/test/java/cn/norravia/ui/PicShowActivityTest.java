package cn.norravia.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.norravia.ShopTestBase;
import cn.norravia.ui.widget.ZoomImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PicShowActivityTest extends ShopTestBase {

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void showsThePicturesFromTheChosenOneAndATapTogglesFullScreen() throws Exception {
		Intent intent = new Intent(context, PicShowActivity.class)
				.putStringArrayListExtra(PicShowActivity.PICS_URL, new ArrayList<String>(Arrays.asList("goods/1_a.png", "goods/1_b.png")))
				.putExtra(PicShowActivity.INIT_OPTION, 1);
		PicShowActivity a = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();
		final ViewPager vp = (ViewPager) a.findViewById(R.id.vp_pic_show);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		final ZoomImageView[] shown = new ZoomImageView[1];
		waitFor(() -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				ZoomImageView z = (ZoomImageView) vp.getChildAt(i);
				if ("http://mall.example/goods/1_b.png".equals(z.getTag()) && z.getDrawable() != null) {
					shown[0] = z;
				}
			}
			return shown[0] != null;
		});

		View back = a.findViewById(R.id.ib_back);
		tap(shown[0]);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, back.getVisibility());
		tap(shown[0]);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		assertTrue(a.isFinishing());
	}
}
