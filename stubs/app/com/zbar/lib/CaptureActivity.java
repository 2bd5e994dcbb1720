package com.zbar.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import com.example.taojiuhui.R;
import com.example.taojiuhui.ZbarManager;

/**
 * Stand-in for the zbar scanning library's CaptureActivity, which can't be had here.
 * It opens the camera, decodes each preview frame with the project's ZbarManager,
 * shows the first decoded text in a toast and closes; frames with no code leave it scanning.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	Camera camera;
	private ZbarManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		manager = new ZbarManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = manager.decode(data, size.width, size.height, false, 0, 0, size.width, size.height);
		if (text != null) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
