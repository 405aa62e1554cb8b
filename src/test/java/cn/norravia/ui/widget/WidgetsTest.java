/*
 * Runs several custom widgets in one Robolectric test against their real layouts and attributes:
 * the pay-finished countdown dialog, the span-aware grid, the pull-to-refresh list with its
 * load-more and skip footers, the progress dialog, the coupon row adapter and the carousel dots.
 * Timed and posted steps run only when the test idles the main looper's shadow, which is how time
 * moves forward here. Every listener records into one shared array, which the checks then read.
 */
package cn.norravia.ui.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norravia.ShopTestBase;
import cn.norravia.adapter.CarouselPagerAdapter;
import cn.norravia.adapter.CouponAdapter;
import cn.norravia.json.bean.CouponJsonData;
import cn.norravia.ui.PayFinnishedActivity;
import cn.norravia.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends ShopTestBase {

	/**
	 * The listener lambdas write here because they cannot assign captured locals. Slot 0 holds the
	 * last clicked position, slot 1 counts refreshes and skip-footer clicks, and slot 2 counts
	 * load-more calls.
	 */
	private final int[] heard = { -1, 0, 0 };

	@Test
	public void widgetsWorkWithTheirResources() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// the countdown reads 4 after a second, 1 just before five seconds, and closes at five
		PayFinishedDialog pay = new PayFinishedDialog(Robolectric.buildActivity(PayFinnishedActivity.class).get());
		pay.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4", text(pay.getWindow().getDecorView(), R.id.tv_timer));
		// 3800 ms more puts the clock at 4.8 s, still before the close at five seconds; the next
		// 400 ms carries it to 5.2 s, past the close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
		assertEquals("1", text(pay.getWindow().getDecorView(), R.id.tv_timer));
		assertTrue(pay.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(pay.isShowing());

		// 3 columns of (320 - 4 * 10) / 3 = 93 px; the second child spans two, the third starts row 2 20 px lower
		AttributeSet gridAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.columnNum, "3")
				.addAttribute(R.attr.columnHeight, "100px").addAttribute(R.attr.space, "10px").build();
		SimpleGridLayout grid = new SimpleGridLayout(activity, gridAttrs);
		grid.addView(new View(activity), new SimpleGridLayout.GridLayoutParams(0, 0, 1));
		grid.addView(new View(activity), new SimpleGridLayout.GridLayoutParams(0, 0, 2));
		// Built from attributes so that generateLayoutParams has to read spanNum and margin_top.
		// The 10 px width and height this child declares are not kept: its bottom of 240 gives it
		// the 100 px row height.
		grid.addView(new View(activity), grid.generateLayoutParams(Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "10px").addAttribute(android.R.attr.layout_height, "10px")
				.addAttribute(R.attr.spanNum, "1").addAttribute(R.attr.margin_top, "20px").build()));
		grid.setOnGlItemClickListener(position -> heard[0] = position);
		grid.measure(0, 0);
		// 10 top space + 100 row + 10 space + 20 top margin + 100 row = 240, with no space added
		// below the last row.
		assertEquals(240, grid.getMeasuredHeight());
		grid.layout(0, 0, grid.getMeasuredWidth(), 240);
		View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
		assertEquals(Arrays.asList(10, 10, 103), Arrays.asList(first.getLeft(), first.getTop(), first.getRight()));
		// The two-column child is 2 * 93 + 10 = 196 px wide, so the gap between its two columns is
		// included: 113 + 196 = 309.
		assertEquals(Arrays.asList(113, 10, 309), Arrays.asList(second.getLeft(), second.getTop(), second.getRight()));
		// 140 = 10 + 100 + 10 + 20: the second row starts one space below the first and is pushed
		// down by this child's 20 px top margin.
		assertEquals(Arrays.asList(10, 140, 240), Arrays.asList(third.getLeft(), third.getTop(), third.getBottom()));
		shadowOf(Looper.getMainLooper()).idle();
		third.performClick();
		assertEquals(2, heard[0]);

		// pulling the header past its height arms the refresh, releasing starts it
		RefreshListView list = new RefreshListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.setRefreshListView(true);
		list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onReresh() {
				heard[1]++;
			}

			public void loddingMore() {
				heard[2]++;
			}
		});
		// The list puts its refresh header at adapter position 0, so this is the header view whose
		// title and time texts are read below.
		View header = list.getAdapter().getView(0, null, list);
		// a tap on the header or the load-more footer reaches no row listener; a row gives its data index
		list.setOnItemClickListener((parent, view, position, id) -> heard[0] = position);
		// No click handler writes 9 here, so if 9 is still there after a click, the listener was
		// not called.
		heard[0] = 9;
		list.performItemClick(header, 0, 0);
		assertEquals(9, heard[0]);
		list.performItemClick(header, list.getCount() - 1, 0);
		assertEquals(9, heard[0]);
		// Position 2 lies past the header, so the listener gets 2 - 1 = 1, the index of "b" in the
		// data.
		list.performItemClick(header, 2, 0);
		assertEquals(1, heard[0]);
		// a failed load-more hides its footer as well, and the next scroll to the end loads again
		shadowOf(Looper.getMainLooper()).idle();
		list.onScroll(list, 0, 1, 10);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.LodeMoreComplement(false);
		// After the failed completion, another idle state must start a new load; the count of 2
		// shows that both idle states loaded.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, heard[2]);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		assertEquals("释放立即刷新", text(header, R.id.tv_refresh_title));
		// Releasing while armed switches to the refreshing title and calls onReresh once.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		assertEquals("正在刷新...", text(header, R.id.tv_refresh_title));
		assertEquals(1, heard[1]);
		list.refreshComplement(true);
		assertEquals("下拉刷新", text(header, R.id.tv_refresh_title));
		assertTrue(text(header, R.id.tv_refresh_time).startsWith("上次更新时间："));
		// a failed refresh hides the header as well, and the list can be pulled again
		list.isRefreshing();
		assertEquals(2, heard[1]);
		list.refreshComplement(false);
		assertEquals("下拉刷新", text(header, R.id.tv_refresh_title));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		assertEquals("释放立即刷新", text(header, R.id.tv_refresh_title));
		// Moving back to 10 px before release disarms the pull, so no refresh starts; the later
		// count of 3, after a single skip click, confirms it.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
		// The skip listener shares slot 1 with the refresh count, so one footer click takes it
		// from 2 to 3.
		list.setOnSkipListener(() -> heard[1]++);
		list.setSkipFooter();
		// After setSkipFooter, the adapter's last item is a footer whose click reaches the skip
		// listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(3, heard[1]);

		// the progress dialog shows its tip and closes on back
		CustomProgressDialog progress = new CustomProgressDialog(activity, "提交中");
		progress.show();
		assertEquals("提交中", text(progress.getWindow().getDecorView(), R.id.cpd_content));
		progress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(progress.isShowing());

		// a claimed discount coupon shows the seal instead of the button; its row, reused for an unclaimed
		// coupon, shows the button again
		CouponJsonData coupon = new CouponJsonData();
		coupon.couponType = "1";
		coupon.couponAmount = "9";
		coupon.couponNumber = 3;
		coupon.getCouponEndDate = "2030-01-01";
		coupon.isExist = "1";
		CouponJsonData unclaimed = new CouponJsonData();
		unclaimed.couponType = "0";
		unclaimed.couponAmount = "5";
		unclaimed.isExist = "0";
		// Titles join couponAmount, the type's wording and couponNumber; the unclaimed coupon
		// leaves couponNumber at its default of 0.
		CouponAdapter coupons = new CouponAdapter(Arrays.asList(coupon, unclaimed), activity, null);
		View row = coupons.getView(0, null, list);
		assertEquals("9折优惠券3", text(row, R.id.tv_title_item_coupon));
		assertEquals("2030-01-01截止", text(row, R.id.tv_time_item_coupon));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_get_item_coupon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_seal).getVisibility());
		// Handing the row back as convertView must return that same view, so the adapter has to
		// set both the button and the seal again for the unclaimed coupon.
		assertEquals(row, coupons.getView(1, row, list));
		assertEquals("5元抵用券0", text(row, R.id.tv_title_item_coupon));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_get_item_coupon).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_seal).getVisibility());

		// one dot per picture, the pager's current one selected
		LinearLayout dots = new LinearLayout(activity);
		new CarouselPagerAdapter<String>(activity, Arrays.asList("a", "b", "c"), R.layout.coupon_item,
				R.id.imageView_item_coupon) {
			// Left empty: only the dots are checked, so no picture needs loading.
			public void setImageView(ImageView iv, int position) {
			}
		}.initDot(dots, new ViewPager(activity));
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.indicator_dot_bg_select,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_dot_bg_normal,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(7, dots.getChildAt(1).getPaddingTop());
	}
}
