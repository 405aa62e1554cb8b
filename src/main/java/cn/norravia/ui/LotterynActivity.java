/*
 * Runs a once-a-day lottery screen. On start it fetches the current game, which carries a game id
 * and the server's date, and then loads that game's prize list into gifts. Pressing any of the
 * three start buttons is allowed only when the server date differs from the date saved in
 * preferences under the user id; a draw saves that date, so the next draw is blocked until the
 * server date changes. mLotteryn picks a prize with lotterynUtils, which treats each prize
 * probability as a slice of [0,1). It reports a win to the server and shows a result dialog whose
 * buttons either close it or open the coupon list.
 */
package cn.norravia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norravia.bean.Gift;
import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.GetLotterynGameJson;
import cn.norravia.json.GetLotterynGoodsJson;
import cn.norravia.json.SendLotterynResultJson;
import cn.norravia.ui.base.BaseActivity;
import cn.norravia.util.SPUtils;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotterynActivity extends BaseActivity {

	/**
	 * Stays null until the prize-list request succeeds, so mLotteryn refuses to draw before the
	 * list has loaded.
	 */
	private List<Gift> gifts;
	@ViewInject(R.id.button1_start_lotteryn)
	private Button start1;
	@ViewInject(R.id.button2_start_lotteryn)
	private Button start2;
	@ViewInject(R.id.button3_start_lotteryn)
	private Button start3;
	@ViewInject(R.id.button_header_left)
	private Button back;
	@ViewInject(R.id.text_header_title)
	private TextView title;

	/**
	 * Non-null only while a result dialog exists. The cancel and dismiss listeners set it back to
	 * null, which lets the next tap build a fresh dialog.
	 */
	private Dialog resultDialog;

	/**
	 * The server's date from the game-info reply, compared in onClick with the last draw date
	 * saved for this user.
	 */
	private String date;

	@Override
	public int layoutResID() {
		return R.layout.activity_lotteryn;
	}

	@Override
	public void init() {
		initView();
		initData();
		initListener();
	}

	private void initData() {
		JSONObject value = new JSONObject();
		try {
			value.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://yg.i-lavie.cn/rest/rest?method=member.ActivityGameInfo&data=";
		url = url + value.toString();

		url = SystemUtils.escapeUrl(url);
		Log.i("LotterynActivity", url);
		VolleyRequest.get(this, url, GetLotterynGameJson.class, new RequestBeanListener<GetLotterynGameJson>() {

			@Override
			public void requestSuccess(GetLotterynGameJson result) {
				Log.e("LotterynActivity", result.toString());
				// An empty or missing gameId means no draw is available, so all three buttons are
				// disabled and the prize list is never requested.
				String gameId = result.getRESULT_DATA().get("gameId");
				date = result.getRESULT_DATA().get("dateYMD");
				if (TextUtils.isEmpty(gameId)) {
					start1.setEnabled(false);
					start2.setEnabled(false);
					start3.setEnabled(false);
					showToast("对不起，您没有抽奖次数了！");
				} else {
					start1.setEnabled(true);
					start2.setEnabled(true);
					start3.setEnabled(true);
					getLotterynGoods(gameId);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				showToast("联网失败！");
			}
		});
	}

	private void initView() {
		title.setText("抽奖");
		back.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		back.setOnClickListener(this);
		start1.setOnClickListener(this);
		start2.setOnClickListener(this);
		start3.setOnClickListener(this);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1_start_lotteryn:
			// The preference key is the user id as text, so user 42 reads key "42". With no saved
			// id the key is "-1". The value is the date of that user's last draw.
			String spDate1 = SPUtils.getString(this, SPUtils.getInt(this, "userid", -1) + "", "");
			Log.e("LotterynActivity", "spDate1=" + spDate1);
			// A draw is allowed only when the server date is known and differs from the saved one.
			// With date "2024-05-01" saved and the server also reporting it, the draw is refused.
			if (!TextUtils.isEmpty(date) && !date.equals(spDate1)) {
				start1.setSelected(true);
				start2.setSelected(false);
				start3.setSelected(false);
				mLotteryn();
			} else {
				showToast("对不起，您没有抽奖次数了！");
			}
			break;
		case R.id.button2_start_lotteryn:
			String spDate2 = SPUtils.getString(this, SPUtils.getInt(this, "userid", -1) + "", "");
			Log.e("LotterynActivity", "spDate2=" + spDate2);
			if (!TextUtils.isEmpty(date) && !date.equals(spDate2)) {
				start1.setSelected(false);
				start2.setSelected(true);
				start3.setSelected(false);
				mLotteryn();
			} else {
				showToast("对不起，您没有抽奖次数了！");
			}
			break;
		case R.id.button3_start_lotteryn:
			String spDate3 = SPUtils.getString(this, SPUtils.getInt(this, "userid", -1) + "", "");
			Log.e("LotterynActivity", "spDate3=" + spDate3);
			if (!TextUtils.isEmpty(date) && !date.equals(spDate3)) {
				start1.setSelected(false);
				start2.setSelected(false);
				start3.setSelected(true);
				mLotteryn();
			} else {
				showToast("对不起，您没有抽奖次数了！");
			}
			break;
		case R.id.button_header_left:
			finish();
			break;
		}
	}

	/**
	 * Loads the prize list for the given game and turns each returned map into a Gift with its
	 * probability.
	 */
	private void getLotterynGoods(String gameId) {
		JSONObject value = new JSONObject();
		try {
			value.put("gameId", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://yg.i-lavie.cn/rest/rest?method=member.ActivityGamePrize&data=";
		url = url + value.toString();

		url = SystemUtils.escapeUrl(url);
		VolleyRequest.get(this, url, GetLotterynGoodsJson.class, new RequestBeanListener<GetLotterynGoodsJson>() {

			@Override
			public void requestSuccess(GetLotterynGoodsJson result) {
				List<Map<String, String>> list = result.getRESULT_DATA();
				gifts = new ArrayList<Gift>();
				for (Map<String, String> map : list) {
					String prizePro = map.get("prizePro");
					String couponId = map.get("couponId");
					String prizeName = map.get("prizeName");
					// couponId must parse as an integer and prizePro as a double, or the parse
					// throws and the list stays partly built.
					gifts.add(new Gift(Integer.valueOf(couponId), couponId, prizeName, Double.valueOf(prizePro)));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				showToast("联网失败！");
			}
		});

	}

	/**
	 * Saves today's date first, then draws. The draw, the server report and the dialog run only
	 * when no result dialog is already open.
	 */
	private void mLotteryn() {
		if (gifts == null) {
			showToast("联网失败！");
			return;
		}
		// Saved before the draw, so a second tap on the same day is refused in onClick even while
		// the dialog is still open.
		SPUtils.putString(this, SPUtils.getInt(this, "userid", -1) + "", date);
		if (resultDialog == null) {
			resultDialog = new AlertDialog.Builder(this).create();

			List<Double> orignalRates = new ArrayList<Double>(gifts.size());
			for (int i = 0; i < gifts.size(); i++) {
				orignalRates.add(gifts.get(i).getProbability());
			}

			resultDialog.show();
			View dialogView = View.inflate(this, R.layout.lotteryn_dialog, null);
			final TextView tv_lotteryn_title = (TextView) dialogView.findViewById(R.id.tv_lotteryn_title);
			final TextView tv_lotteryn_result = (TextView) dialogView.findViewById(R.id.tv_lotteryn_result);
			final RadioButton rb_lotteryn_left = (RadioButton) dialogView.findViewById(R.id.rb_lotteryn_left);
			final RadioButton rb_lotteryn_right = (RadioButton) dialogView.findViewById(R.id.rb_lotteryn_right);
			// An index within 0..gifts.size()-1 picks that gift; anything else means no prize.
			int index = lotterynUtils(orignalRates);
			if (index < 0 || index >= gifts.size()) {
				tv_lotteryn_title.setText("太可惜了!");
				tv_lotteryn_result.setText("竟然与奖券擦肩而过");
				// With no prize only the left button works, since there is no coupon to view.
				rb_lotteryn_left.setEnabled(true);
				rb_lotteryn_right.setEnabled(false);
			} else {
				Gift gift = gifts.get(index);
				tv_lotteryn_title.setText("恭喜您!");
				tv_lotteryn_result.setText("获得" + gift.getGiftName());
				Log.e("请求参数", gift.getGitfId() + "--" + SPUtils.getInt(this, "userid", -1));
				final ProgressDialog srpd = new ProgressDialog(this);
				srpd.setCanceledOnTouchOutside(false);
				srpd.show();

				JSONObject value = new JSONObject();
				try {
					value.put("memberId", SPUtils.getInt(this, "userid", -1) + "");
					value.put("couponId", gift.getGitfId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reports the won coupon for this member so the server records the prize. A
				// failure only shows a toast and does not undo the result shown locally.
				String url = "http://yg.i-lavie.cn/rest/rest?method=member.ActivityGamePrizeManage&data=";
				url = url + value.toString();

				url = SystemUtils.escapeUrl(url);
				RequestBeanListener listener = new RequestBeanListener<SendLotterynResultJson>() {

					@Override
					public void requestSuccess(SendLotterynResultJson result) {
						srpd.dismiss();
						if (result.getRESULT_CODE() != 0) {
							showToast("发送抽奖结果失败，请检查网络");
						}
					}

					@Override
					public void requestError(VolleyError e) {
						srpd.dismiss();
						showToast("联网失败");
					}
				};
				VolleyRequest.get(this, url, SendLotterynResultJson.class, listener);

				rb_lotteryn_left.setEnabled(true);
				// Both buttons are enabled after a win, so the right one can open the coupon list.
				rb_lotteryn_right.setEnabled(true);
			}
			resultDialog.getWindow().setContentView(dialogView);

			rb_lotteryn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
				}
			});

			rb_lotteryn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
					startActivity(new Intent(LotterynActivity.this, MyCouponActivity.class));
					finish();
				}
			});

			// Both cancel and dismiss clear the selection and drop the dialog reference, so the
			// next valid tap draws again with a new dialog.
			resultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					start1.setSelected(false);
					start2.setSelected(false);
					start3.setSelected(false);
					resultDialog = null;
				}
			});

			resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					start1.setSelected(false);
					start2.setSelected(false);
					start3.setSelected(false);
					resultDialog = null;
				}
			});
		}
	}

	/**
	 * Builds a running sum of the rates, inserts one random number into that list, sorts it and
	 * returns where the random number lands. Rates 0.1, 0.2 and 0.3 give 0.1, 0.3, 0.6; a random
	 * 0.45 sorts to index 2 (third gift), while 0.7 sorts to index 3, equal to the size, which the
	 * caller treats as no prize. Returns -1 for a null or empty list.
	 */
	public int lotterynUtils(List<Double> orignalRates) {
		int weightedIndex = -1;
		if (orignalRates == null || orignalRates.isEmpty()) {
			return weightedIndex;
		}

		int size = orignalRates.size();
		double sum = 0d;
		List<Double> sortOrignalRates = new ArrayList<Double>(size);

		for (double rate : orignalRates) {
			sum += rate;// 根据概率，获取概率所在的位置。例如 1,2,3,4,的概率情况下，可以理解为在一条总长度为10的线段上的不同分段，上面排列的顺序是1,2,3,4
			sortOrignalRates.add(sum);
		}

		// Math.random lies in [0,1), so the rates act as fractions; whatever share of 1 the rates
		// leave uncovered becomes the chance of winning nothing.
		double nextDouble = Math.random();
		sortOrignalRates.add(nextDouble);
		Collections.sort(sortOrignalRates);// 重新排序
		weightedIndex = sortOrignalRates.indexOf(nextDouble);// 查找指针所在位置
		return weightedIndex;
	}
}
