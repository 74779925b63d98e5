/*
 * Decodes barcodes and QR codes from camera preview frames or from an image file, and reports
 * results to a ScanListener on the main thread. The camera opens once onResume has been called and
 * the surface exists, whichever comes second, and closes on onPause or when the surface is
 * destroyed. Preview frames go one at a time to a single background thread, and frames that arrive
 * during a decode are dropped. After the first decoded frame scanning turns off, so one result is
 * delivered until onResume starts scanning again.
 */
package com.evdazo.f3.android.util.scan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码：相机预览逐帧识别二维码、条码，或识别一张图片；每次回到页面识别一次
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** 条码、二维码、两者 */
	public static final int BARCODE_MODE = 0x100;
	/**
	 * Tested with &, so BARCODE_MODE | QRCODE_MODE (0x300) enables both, and 0 enables no format.
	 */
	public static final int QRCODE_MODE = 0x200;

	/**
	 * Torch state; reset whenever the camera closes.
	 */
	public boolean isOpenLight;
	private final SurfaceView scanPreview;
	private final ScanListener listener;
	/**
	 * One reader serves both decode paths; it is only used on the single decoder thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Single thread, so frame and image decodes run one after another.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler main = new Handler(Looper.getMainLooper());
	private Camera camera;
	/**
	 * The camera opens only when surfaceReady and scanning are both true; decoding blocks new
	 * frames while one is in flight.
	 */
	private boolean surfaceReady, decoding, scanning;

	public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView, ImageView scanLine,
			int scanMode, ScanListener listener) {
		this.scanPreview = scanPreview;
		this.listener = listener;
		// Example: BARCODE_MODE alone gives the ten linear formats; QRCODE_MODE alone gives only
		// QR_CODE.
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		if ((scanMode & BARCODE_MODE) != 0) {
			formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
					BarcodeFormat.CODABAR, BarcodeFormat.RSS_14));
		}
		if ((scanMode & QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// TRY_HARDER trades speed for accuracy.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader.setHints(hints);
		// Moves the scan line from the parent's top to 90% of its height over 3 seconds, repeating
		// forever.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		scanLine.startAnimation(animation);
		// Surface callbacks open and close the camera together with onResume and onPause.
		scanPreview.getHolder().addCallback(this);
	}

	public void onResume() {
		scanning = true;
		// If the surface is not ready yet, surfaceCreated opens the camera later.
		if (surfaceReady) {
			openCamera();
		}
	}

	public void onPause() {
		scanning = false;
		closeCamera();
	}

	private void openCamera() {
		// Guards against a second open when both onResume and surfaceCreated fire.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null without a back-facing camera; the next call then throws,
			// and the catch reports the error.
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait; preview frame bytes keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(scanPreview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
			listener.scanError(new Exception("相机打开出错，请检查是否被禁止了该权限！"));
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		isOpenLight = false;
	}

	/**
	 * Does nothing without an open camera; the flag flips before the parameters are applied.
	 */
	public void switchLight() {
		if (camera == null) {
			return;
		}
		isOpenLight = !isOpenLight;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(isOpenLight ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Drops frames while scanning is off or a decode is in progress.
		if (!scanning || decoding) {
			return;
		}
		decoding = true;
		// Read before handing off, so the background task never touches the camera object.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				// Whole frame with no cropping; the luminance plane is the first width×height
				// bytes, and false means no mirroring.
				LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
						size.height, false);
				Result result = decode(source);
				// Checking scanning here drops a result that finishes after onPause or after an
				// earlier hit.
				if (result != null && scanning) {
					scanning = false;
					deliver(result);
				}
				// Cleared even when decoding fails, so the next frame can be tried.
				decoding = false;
			}
		});
	}

	/** 识别一张图片（缩到约 600 像素） */
	public void scanningImage(final String photoPath) {
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, options);
				// Example: a 3000×2000 photo gives sample size 5, which the decoder rounds down to
				// 4, about 750×500; below 1200px on the long side it decodes at full size.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 600);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				Result result = null;
				// A missing or unreadable file leaves the bitmap null and reports the not-found
				// error.
				if (bitmap != null) {
					int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
					bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
					// Image results ignore the scanning flag, so they are delivered even while
					// preview scanning is paused.
					result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
				}
				if (result != null) {
					deliver(result);
				} else {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.scanError(new Exception("图片中没有识别到二维码或条码"));
						}
					});
				}
			}
		});
	}

	private Result decode(LuminanceSource source) {
		try {
			// decodeWithState reuses the hints set in the constructor instead of reading them
			// again.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// NotFoundException and every other decode failure become null.
			return null;
		} finally {
			// Clears per-decode reader state before the next attempt, on success or failure.
			reader.reset();
		}
	}

	private void deliver(final Result result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// A new empty Bundle goes with every result.
				listener.scanResult(result, new Bundle());
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opening waits for the surface because the preview needs a valid holder.
		surfaceReady = true;
		if (scanning) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// The camera is released before the surface goes away, so the preview never draws into a
		// destroyed surface.
		closeCamera();
	}
}
