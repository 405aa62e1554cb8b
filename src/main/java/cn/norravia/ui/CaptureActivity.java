/*
 * Scans a QR code from the live camera preview. The camera opens when the preview surface is first
 * created or, after a pause, in onResume if the surface still exists. Every preview frame goes to
 * onPreviewFrame, which tries to decode it. The first decoded frame stops further callbacks, opens
 * ScanResultActivity with the text under "scan_result" and finishes; onPause releases the camera
 * so it is reopened next time.
 */
package cn.norravia.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.norravia.ui.base.BaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 扫一扫: 相机的预览帧交给zxing解码, 解出的内容交给扫码结果页面
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	@ViewInject(R.id.preview_view)
	private SurfaceView previewView;

	Camera camera;
	private Camera.Size size;//预览帧的大小
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public int layoutResID() {
		return R.layout.acticity_captrue;
	}

	@Override
	public void init() {
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the surface does not exist yet, so opening waits for surfaceCreated;
		// after a pause the surface may still be there and no surfaceCreated follows.
		if (hasSurface) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			showToast("无法打开相机");
			// With no camera or a failed preview binding the screen closes and the rest of the
			// setup is skipped.
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// Frames use the default NV21 format, whose first width times height bytes are the
		// luminance plane read by the decoder.
		size = parameters.getPreviewSize();
		// Rotates only the on-screen preview to portrait; the frame data passed to onPreviewFrame
		// is not rotated.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Result result;
		try {
			// Decodes the whole frame; for a 640 by 480 preview the first 307200 bytes are read.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (ReaderException e) {
			return;//这一帧没有二维码, 等下一帧
		}
		// Stops further frames first, so a second successful decode cannot open another result
		// screen before finish takes effect.
		camera.setPreviewCallback(null);
		startActivity(new Intent(this, ScanResultActivity.class).putExtra("scan_result", result.getText()));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Records that the surface is ready, so onResume can open the camera directly later.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
