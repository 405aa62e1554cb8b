/*
 * Pager adapter for an endlessly looping image carousel with indicator dots. getCount reports a
 * huge page count, and pagerNumber folds every page position back to an index in the URL list.
 * instantiateItem uses that index to load the image and to pick the picture a tap opens. The dot
 * methods rebuild the indicator row from a list size, selecting either the first dot or the dot
 * for the pager's current page.
 */
package cn.norravia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norravia.ui.PicShowActivity;
import cn.norravia.ui.R;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerAdapter<T> extends PagerAdapter {
	private Context mContext;
	private List<String> mData;
	private BitmapUtils bitmapUtils;
	private ViewPager vp;

	/**
	 * 构造方法
	 */
	public CustomPagerAdapter(Context context, List<String> data,
			ViewPager viewpager) {
		mContext = context;
		mData = data;
		vp = viewpager;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 设置成int范围的无限循环，没有数据时返回0
	 */
	@Override
	public int getCount() {
		// An empty list gives zero pages, so the pager never asks for an item and pagerNumber
		// never divides by zero from here.
		return mData.size()==0 ? 0 : Integer.MAX_VALUE;// 无限轮播
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 获取当前位置上要显示的图片控件
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		// The folded index is captured so a tap opens the full-size viewer at this picture, along
		// with a copy of every URL.
		final int i = pagerNumber(position);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bitmapUtils.display(iv, mData.get(i));
		// 点击图片查看大图
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, PicShowActivity.class)
						.putStringArrayListExtra(PicShowActivity.PICS_URL, new ArrayList<String>(mData))
						.putExtra(PicShowActivity.INIT_OPTION, i));
			}
		});
		// Pages are added to and removed from the ViewPager kept at construction, not the
		// container argument.
		vp.addView(iv);
		return iv;
	}

	/**
	 * 销毁当前控件
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView iv = new ImageView(mContext);
		int i = pagerNumber(position);
		bitmapUtils.display(iv, mData.get(i));
		vp.removeView((View) object);
	}

	/**
	 * 除以原始数量后的余数即为有效位置
	 */
	public int pagerNumber(int position) {
		return position % (mData.size());
	}

	/* 初始化小圆点 */
	public void initPoint(LinearLayout fl_indicator_dot){
		fl_indicator_dot.removeAllViews();
		// A single image gets no dots; otherwise there is one 15-pixel dot per image, with the
		// first one selected.
		if(mData.size()>1){
			for(int i = 0;i < mData.size();i++){
				View view = new View(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
				params.rightMargin = 15;
				fl_indicator_dot.addView(view,params);
				view.setBackgroundResource(R.drawable.indicator_dot_bg_normal); 
			}
			fl_indicator_dot.getChildAt(0).setBackgroundResource(R.drawable.indicator_dot_bg_select); 
		}
	}

	/* 按当前页刷新小圆点 */
	public void initDot(LinearLayout fl_indicator_dot, List<String> pics){
		fl_indicator_dot.removeAllViews();
		// 和initPoint一样, 两张以上图片才显示圆点, 当前页对应的圆点为选中状态
		if(pics.size()>1){
			// The selected dot follows the pager's current page, folded through pagerNumber with
			// this adapter's list size, while the dot count comes from pics.
			int current = pagerNumber(vp.getCurrentItem());
			for(int i = 0;i < pics.size();i++){
				View view = new View(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
				params.rightMargin = 15;
				fl_indicator_dot.addView(view,params);
				if(i == current){
					view.setBackgroundResource(R.drawable.indicator_dot_bg_select);
				}else{
					view.setBackgroundResource(R.drawable.indicator_dot_bg_normal);
				}
			}
		}
	}
	
}
