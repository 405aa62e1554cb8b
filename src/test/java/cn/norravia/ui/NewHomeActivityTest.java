/*
 * Checks the home screen: the goods grid filled from the backend, the side menu toggle, the
 * first-start guide, and the failure view when the backend is down. The guide flag in preferences
 * decides which path a test takes, so tests expecting the grid set it first.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.norravia.ShopTestBase;
import cn.norravia.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewHomeActivityTest extends ShopTestBase {

	private NewHomeActivity startHome() {
		return Robolectric.buildActivity(NewHomeActivity.class).setup().get();
	}

	@Test
	public void homeShowsTheBackendsGoodsAndTogglesTheMenu() throws Exception {
		SPUtils.putBoolean(context, "has_enter_guide", true);
		NewHomeActivity home = startHome();
		final GridView grid = (GridView) home.findViewById(R.id.newlattice_gridview);
		waitFor(() -> grid.getAdapter() != null);

		// The grid holds the backend's five goods, the first shown with price 2.00.
		assertEquals(5, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("矿泉水", ((TextView) first.findViewById(R.id.tv_lattice)).getText().toString());
		assertEquals("￥2.00", ((TextView) first.findViewById(R.id.tv_lattice_price)).getText().toString());

		// The menu is read through a static field. The header's left button opens it, and with
		// nobody signed in the name line shows the login prompt.
		assertFalse(NewHomeActivity.slidingMenu.isMenuShowing());
		home.findViewById(R.id.new_header_left).performClick();
		assertTrue(NewHomeActivity.slidingMenu.isMenuShowing());
		assertEquals("点击登录", ((TextView) home.findViewById(R.id.newhome_menuleft_username)).getText().toString());
	}

	@Test
	public void firstStartShowsTheGuideWhoseEnterButtonLeadsHome() {
		// Without the guide flag, the home starts the guide and finishes. The guide's enter button
		// sets the flag and starts the home again.
		NewHomeActivity home = startHome();
		Intent guide = nextStarted(home);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(home.isFinishing());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideActivity.findViewById(R.id.bt_enter).performClick();
		assertEquals(NewHomeActivity.class.getName(), nextStarted(guideActivity).getComponent().getClassName());
		assertTrue(SPUtils.getBoolean(context, "has_enter_guide", false));
	}

	@Test
	public void gridShowsTheFailureViewWhenTheBackendIsDown() throws Exception {
		SPUtils.putBoolean(context, "has_enter_guide", true);
		// With the backend stopped, the grid request fails, so the failure view shows and the
		// grid's scroll view stays invisible.
		backend.stop();
		NewHomeActivity home = startHome();
		final View fail = home.findViewById(R.id.ll_net_fail);
		waitFor(() -> fail.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.newlattice_scrollview).getVisibility());
	}
}
