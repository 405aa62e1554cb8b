/*
 * Full-screen pager of remote images. It reads a list of relative image paths and a start index
 * from the intent, builds one ZoomImageView page per path, and loads each image with BitmapUtils
 * after prefixing the host. Tapping an image toggles full-screen mode and hides or shows the back
 * button.
 */
package cn.norravia.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import cn.norravia.adapter.BasePagerAdapter;
import cn.norravia.ui.widget.ZoomImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PicShowActivity extends FragmentActivity {
	private ImageButton backImageButton;
	private ViewPager vp_pic_show;
	/**
	 * Intent extra keys: PICS_URL holds an ArrayList of image paths, and INIT_OPTION holds the
	 * page index to open, defaulting to 0.
	 */
	public final static String PICS_URL = "PIC_URL";
	public final static String INIT_OPTION = "init_option";
	/**
	 * Full-screen state shared by every page's listener, so a tap on any page flips the same flag.
	 */
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_show);
		backImageButton = (ImageButton) findViewById(R.id.ib_back);
		vp_pic_show = (ViewPager) findViewById(R.id.vp_pic_show);
		vp_pic_show.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		final List<String> pics = getIntent().getStringArrayListExtra(PICS_URL);
		int init_opsition = getIntent().getIntExtra(INIT_OPTION, 0);
		final BitmapUtils bitmapUtils = new BitmapUtils(this);

		vp_pic_show.setAdapter(new BasePagerAdapter<String>(this, pics,
				R.layout.goods_pic_vp_item) {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				super.instantiateItem(container, position);

				ZoomImageView image = (ZoomImageView) getItemViewById(R.id.ziv_show);
				bitmapUtils.display(image, "http://mall.example/"
						+ pics.get(position));
				image.setOnZoomClickListener(new ZoomImageView.OnZoomClickListener() {

					@Override
					public void onZoomClick() {
						isShow = !isShow;
						if (isShow) {
							full(true);
							backImageButton.setVisibility(View.GONE);

						} else {
							full(false);
							backImageButton.setVisibility(View.VISIBLE);
						}

					}
				});
				return getContainerView();
			}
		});

		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicShowActivity.this.finish();
			}
		});

		// Set after the adapter, so the index has pages to select from.
		vp_pic_show.setCurrentItem(init_opsition);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}

	/**
	 * full(true) adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; full(false) clears both, and the
	 * mask with ~FLAG_FULLSCREEN leaves all other window flags unchanged.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}

}
