/*
 * Attaches a ToolBarFragment to a bare Robolectric FragmentActivity and checks the header it
 * inflates. It checks the title text, that the right button is invisible, and that the left button
 * is visible and finishes the activity when clicked.
 */
package cn.norravia.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.norravia.ShopTestBase;
import cn.norravia.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ToolBarFragmentTest extends ShopTestBase {

	@Test
	public void titleBarShowsItsTitleAndBackFinishesTheActivity() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ToolBarFragment("我的钱包", true, false)).commit();
		// commit() only queues the transaction; running it now inflates the fragment's views, so
		// the findViewById calls below find them instead of returning null.
		activity.getSupportFragmentManager().executePendingTransactions();

		assertEquals("我的钱包", ((TextView) activity.findViewById(R.id.text_header_title)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_header_right).getVisibility());
		View back = activity.findViewById(R.id.button_header_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
