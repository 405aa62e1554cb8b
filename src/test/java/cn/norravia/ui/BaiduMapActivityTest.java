/*
 * Tests the map screen's use of the device location: with a last known GPS fix it centres on the
 * fix, places five machine markers once they load, and shows a machine's name and address in an
 * info window on a marker tap; without a fix it shows a toast and leaves the map empty.
 */
package cn.norravia.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import cn.norravia.ShopTestBase;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaiduMapActivityTest extends ShopTestBase {

	@Test
	public void aFixPutsTheNearbyMachinesOnTheMapAndAMarkerTapShowsItsInfo() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2400); // by 陆家嘴店
		fix.setLongitude(121.4990);
		// The fix is set as the manager's last known location before the activity starts, so the
		// screen finds it during setup.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mv_baidu_map)).getMap();
		assertEquals(31.2400, baiduMap.getMapStatus().target.latitude, 1e-9);
		// The markers arrive later than the centring, so their count is polled.
		waitFor(() -> baiduMap.getMarkers().size() == 5);

		Marker nearest = baiduMap.getMarkers().get(0);
		// The first marker lies 0.0003 degrees of latitude from the fix.
		assertEquals(31.2397, nearest.getPosition().latitude, 1e-9);
		assertEquals("人民广场店", baiduMap.getMarkers().get(1).getExtraInfo().getString("name"));
		baiduMap.getOnMarkerClickListener().onMarkerClick(nearest);
		View info = baiduMap.getInfoWindow().getView();
		assertEquals("陆家嘴店", ((TextView) info.findViewById(R.id.baidu_device_name)).getText().toString());
		assertEquals("上海市浦东新区陆家嘴环路1000号",
				((TextView) info.findViewById(R.id.baidu_device_address)).getText().toString());

		// the user pans away, then the location button brings the map back
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(0, 0)).build()));
		// The location button closes the open info window and centres the map on the fix again.
		map.findViewById(R.id.bt_location).performClick();
		assertNull(baiduMap.getInfoWindow());
		assertEquals(121.4990, baiduMap.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void withoutAFixTheMapSaysWhyAndStaysEmpty() {
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取有效定位依据导致定位失败"));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mv_baidu_map)).getMap();
		assertTrue(baiduMap.getMarkers().isEmpty());
		// With no fix the map is never given a status.
		assertNull(baiduMap.getMapStatus());
	}
}
