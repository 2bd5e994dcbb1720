package com.zbar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.example.taojiuhui.MainActivity;
import com.example.taojiuhui.R;
import com.example.taojiuhui.ShopTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends ShopTest {
	private static final int SIZE = 240;

	@Test
	public void scanDecodesQrCodeFramesOnly() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.saoma).performClick();
		CaptureActivity capture = next(main, CaptureActivity.class);
		Camera.Parameters parameters = capture.camera.getParameters();
		parameters.setPreviewSize(SIZE, SIZE);
		capture.camera.setParameters(parameters);

		byte[] blank = new byte[SIZE * SIZE * 3 / 2];
		Arrays.fill(blank, (byte) 0xff);
		shadowOf(capture.camera).invokePreviewCallback(blank);
		assertFalse(capture.isFinishing());

		String text = "http://www.shop.example/detail?gid=8";
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		byte[] frame = blank.clone();
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				frame[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(capture.camera).invokePreviewCallback(frame);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertTrue(capture.isFinishing());
	}
}
