/*
 * Shows a Baidu map that follows the phone's position and marks nearby devices fetched from a REST
 * service. onCreate initializes the map SDK, wires the header buttons and starts a location client
 * that reports a fix about every second to onReceiveLocation. Each fix updates the my-location
 * layer and the stored latitude and longitude. The first fix with non-zero coordinates also
 * centers the map and sends one Volley request whose results become markers through initOverlay.
 * Marker taps open an info window and map taps close it, while the lifecycle callbacks forward to
 * the MapView and stop the location client on destroy.
 */
package cn.norravia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.norravia.http.RequestBeanListener;
import cn.norravia.http.VolleyRequest;
import cn.norravia.json.bean.GetDeviceLocationJson;
import cn.norravia.util.SystemUtils;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location listener and button click listener, so location fixes and
 * header or locate-button taps all land in this class.
 */
public class BaiduMapActivity extends Activity implements BDLocationListener, View.OnClickListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;  
	/**
	 * Cleared on the first usable fix, so centering and the device query happen once per activity
	 * instance even though fixes keep arriving every second.
	 */
	private boolean isFirstLoc = true;  
	/**
	 * Last received coordinates in bd09ll. They stay at the default 0.0 until a fix arrives, and
	 * the locate button reads them.
	 */
	private double latitude;	//纬度
	private double longitude;	//经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//百度地图初始化
		SDKInitializer.initialize( getApplicationContext() );
		setContentView(R.layout.activity_baidu_map);
		init();
	}
	
	private void init(){
		initView();
		initLocation();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		Button back = (Button) findViewById(R.id.button_header_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(BaiduMapActivity.this);
		
		TextView title = (TextView) findViewById(R.id.text_header_title);
		title.setText("网点地图");
		
		ImageButton bt_location = (ImageButton) findViewById(R.id.bt_location);
		bt_location.setOnClickListener(BaiduMapActivity.this);
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mMapView = (MapView) findViewById(R.id.mv_baidu_map);
		mBaiduMap = mMapView.getMap();  
		mBaiduMap.setMyLocationEnabled(true);                       //开启定位图层  
	
		mLocClient = new LocationClient( getApplicationContext() ); //实例化定位SDK  
		mLocClient.registerLocationListener(this);                  //注册定位监听接口  
	
		LocationClientOption option = new LocationClientOption();  
		option.setOpenGps(true);
		option.setCoorType("bd09ll");        //设置返回的定位结果坐标系  
		// A non-zero span makes the client keep delivering fixes instead of a single one, so
		// onReceiveLocation runs about once a second while the client is started.
		option.setScanSpan(1000);            //设置发起定位请求的间隔  
	
		mLocClient.setLocOption(option);     //设置定位参数  
		mLocClient.start();                  //启动SDK定位  
		
		//定位图层点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();    //隐藏覆盖物窗体
			}
		});  
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		
		// Error location types only show a toast and leave the map unchanged. Because the client
		// keeps polling, each failing fix shows the toast again.
		if( location.getLocType() == BDLocation.TypeServerError ){
			SystemUtils.showToast(BaiduMapActivity.this, "服务端网络定位失败", Toast.LENGTH_SHORT);
		}else if( location.getLocType() == BDLocation.TypeNetWorkException ){
			SystemUtils.showToast(BaiduMapActivity.this, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT);
		}else if( location.getLocType() == BDLocation.TypeCriteriaException ){
			SystemUtils.showToast(BaiduMapActivity.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT);
		}else if( location == null || mMapView == null ){
			return;
		}else{
			// map view 销毁后不在处理新接收的位置  
	        MyLocationData locData = new MyLocationData.Builder()  
	        .accuracy(location.getRadius())  
	        // 此处设置开发者获取到的方向信息，顺时针0-360  
	        .direction(100).latitude(location.getLatitude())  
	        .longitude(location.getLongitude()).build();  
	        
	        mBaiduMap.setMyLocationData(locData);  
			latitude = location.getLatitude();	    		//纬度
			longitude = location.getLongitude();	    	//经度
			// A fix with exactly 0 latitude or 0 longitude counts as not yet located. For example,
			// (0.0, 121.5) is skipped, while (31.2, 121.5) clears isFirstLoc, centers the map at
			// zoom 18 and sends the device query.
			if (isFirstLoc && latitude != 0 && longitude !=0) {
				isFirstLoc = false;
				//根据当前经纬度获取地图中心位置
				LatLng ll = new LatLng(location.getLatitude(),  
				location.getLongitude());  
		        MapStatus.Builder builder = new MapStatus.Builder();  
		        builder.target(ll).zoom(18.0f);  
		        //将地图移动到当前位置
		        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		        
		        //获取周边设备信息
		        JSONObject value = new JSONObject();
		        try {
					value.put("pageSize", "20");
					value.put("currentPage", "1");
					value.put("appLng", longitude);
					value.put("appLat", latitude);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        //请求地址
		        String url = "http://service.example/rest/rest?method=member.getDeviceInfo&data=" + value.toString();
		        url = SystemUtils.escapeUrl(url);
				VolleyRequest.get(this, url, GetDeviceLocationJson.class, new RequestBeanListener<GetDeviceLocationJson>() {

					@Override
					public void requestSuccess(GetDeviceLocationJson result) {
						try {
							// Markers and the marker listener are set only when RESULT_CODE is 0
							// and the list is non-empty. Any other result is dropped without a
							// message.
							if( result.getRESULT_CODE() == 0 && result.getRESULT_DATA().size() != 0 ){
								//在地图上添加设备位置覆盖物
								initOverlay( result.getRESULT_DATA() );
								
								//设置覆盖物点击事件
								mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
									@Override
									public boolean onMarkerClick(final Marker marker) {
										//加载自定义气泡View
										View view = View.inflate(BaiduMapActivity.this, R.layout.baidumap_infowindow, null);
										
										//给设备名称赋值
										TextView deviceName = (TextView) view.findViewById(R.id.baidu_device_name);
										deviceName.setText( marker.getExtraInfo().getString( "name" ) );
										
										//给设备地址赋值
										TextView deviceAddress = (TextView) view.findViewById(R.id.baidu_device_address);
										deviceAddress.setText( marker.getExtraInfo().getString( "address" ) );
										
										//实例化InfoWindow，-100为View和地图的偏移量
										InfoWindow mInfoWindow = new InfoWindow( view, marker.getPosition(), -100 );	
										//显示InfoWindow  
										mBaiduMap.showInfoWindow( mInfoWindow ); 
										
										// Returning true marks the tap as handled by this
										// listener.
										return true;
									}
								});
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void requestError(VolleyError e) {
						SystemUtils.showToast( BaiduMapActivity.this, "获取周边设备失败", Toast.LENGTH_SHORT );
					}
				});
			}
		}
	}
	
	/*************************************
	 * 在地图上添加设备位置覆盖物
	*************************************/
	public void initOverlay( List<GetDeviceLocationJson.DeviceLocation> deviceLocations ){
		// Each entry becomes one non-draggable marker with the shared location icon. LatLng takes
		// latitude first, then longitude.
		for( final GetDeviceLocationJson.DeviceLocation deviceLocation : deviceLocations ){
			LatLng ll = new  LatLng( Double.valueOf(deviceLocation.getDeviceLat()), Double.valueOf(deviceLocation.getDeviceLng()));  
			MarkerOptions oo = new  MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)).draggable(false);   
			Marker marker = (Marker) mBaiduMap.addOverlay(oo);  
			// These Bundle keys must match the "name" and "address" keys that onMarkerClick reads.
			Bundle bundle = new Bundle();
			bundle.putString("name", deviceLocation.getDeviceName());		//设备名称
			bundle.putString("address", deviceLocation.getDeviceAddress());	//设备地址
			marker.setExtraInfo(bundle);
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_header_left:		//返回按钮
			finish();
			break;
		case R.id.bt_location:	//定位按钮
			// Before the first fix both fields are still 0.0, so the map animates to (0, 0). After
			// a fix it returns to the latest position at zoom 18, the same view used for the first
			// centering.
			LatLng ll = new LatLng(latitude, longitude);    //获取当前设备经纬度
	        MapStatus.Builder builder = new MapStatus.Builder();  
	        builder.target(ll).zoom(18.0f); 
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			
			mBaiduMap.hideInfoWindow();    //隐藏覆盖物窗体
			break;

		default:
			break;
		}
		
	}
	
	@Override  
	protected void onPause() {  
		//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理  
		mMapView.onPause();  
		super.onPause();  
	} 
	
	@Override  
	protected void onResume() {  
	    //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理  
	    mMapView.onResume();  
	    super.onResume();  
	}  
	
	@Override
	protected void onDestroy() {  
		//退出时销毁定位  
		mLocClient.stop();  
		//关闭定位图层  
		mBaiduMap.setMyLocationEnabled(false);
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理  
		mMapView.onDestroy();  
		// Clearing the reference sends any later non-error location callback into the early return
		// in onReceiveLocation.
		mMapView = null;
		
		super.onDestroy();  
	}  
	
	
}
