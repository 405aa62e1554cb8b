/*
 * Shows three full-screen guide images in a ViewPager with a row of grey dots and a white dot that
 * slides with the swipe. initView builds both the page views and the dots once; onPageScrolled
 * measures the dot spacing on the first scroll and moves the white dot by position plus offset.
 * The enter button appears only on the last page and, when tapped, records has_enter_guide before
 * opening NewHomeActivity.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.vp)
	private ViewPager vp;
	@ViewInject(R.id.bt_enter)
	private Button enter;
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;
	@ViewInject(R.id.point_white)
	private View whitePoint;
	private MyPagerAdapter pagerAdapter;
	private List<ImageView> views = new ArrayList<ImageView>();
	private int[] images = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };
	/**
	 * Pixel distance between adjacent dots, measured lazily because layout has not run yet during
	 * init.
	 */
	private int width = 0;

	@Override
	public int layoutResID() {
		return R.layout.activity_guide;
	}

	@Override
	public void init() {
		initView();
		initListener();

	}

	private void initView() {
		for (int resid : images) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(resid);
			views.add(iv);// 添加到集合中
		}
		pagerAdapter = new MyPagerAdapter();
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);

		// 动态设置ll_point的小点
		for (int i : images) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.point);
			// One 25×25 px dot per image with a 30 px right margin; these layout values are raw
			// pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
			params.rightMargin = 30;
			ll_point.addView(view, params);
		}
	}

	private void initListener() {
		enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_enter:
			startActivity(new Intent(this,NewHomeActivity.class));
			SPUtils.putBoolean(this, "has_enter_guide", true);
			finish();
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Needs at least two dots; measured once from the left edges of the first two children.
		if (width == 0) {
			width = ll_point.getChildAt(1).getLeft()
					- ll_point.getChildAt(0).getLeft();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(25, 25);

		// E.g. width 55, position 1 and offset 0.5 give 55 + 27.5 = 82.5, truncated to a
		// leftMargin of 82.
		params.leftMargin = (int) (width * position + width * positionOffset);
		// 给当前图片的小点赋值
		whitePoint.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		// Only the last page, index 2 with three images, shows the enter button.
		if (position == (pagerAdapter.getCount() - 1)) {
			enter.setVisibility(View.VISIBLE);
		} else {
			enter.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView objects serve every page, so destroyItem removes exactly the view
			// that instantiateItem added for that position.
			ImageView view = views.get(position);
			vp.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = views.get(position);
			vp.removeView(view);
		}

	}

}
