/*
 * Shows the camera preview on a surface, cuts the on-screen scan frame out of each preview frame
 * and decodes it with ZBar, handing every decoded string to the listener before closing. The
 * surface callbacks drive the camera: surfaceCreated opens it and picks a preview size,
 * surfaceChanged starts the preview and a repeating autofocus loop, and surfaceDestroyed stops and
 * releases it. onPreviewFrame does the cropping and decoding. Vertical scrolls on the surface go
 * through the gesture detector built in onResume. They change exposure compensation through the
 * shared camera and parameters fields set in surfaceCreated.
 */
package com.dalrevex.cloud.ui.dlg;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Hints;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeScannerDialog extends BaseDialog implements
		SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PreviewCallback {
	String TAG="BarcodeScannerDialog";
	public interface OnScanResultListener {
		void onScanResult(String result);
	}

	/**
	 * Receives one onScanResult call per decoded symbol; a null listener still lets the dialog
	 * close after a successful scan.
	 */
	OnScanResultListener listener;
	boolean isUsingPadUI;
	SurfaceView surfaceScanner;
	ImageScanner scanner;
	Handler handler;
	View scanCropArea;
	ImageView previewImage;
	Camera camera;
	Camera.Parameters parameters;
	
	GestureDetector mGestureDetector;
	/**
	 * Fractional exposure left over after the last scroll, since the camera only accepts whole
	 * steps.
	 */
	float exposureRemainder;

	public BarcodeScannerDialog(OnScanResultListener l) {
		listener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dlg_barcode_scanner_lite, null);
		surfaceScanner = (SurfaceView) view.findViewById(R.id.surface_scanner);
		scanCropArea = view.findViewById(R.id.view_scan_crop);
		previewImage = (ImageView)view.findViewById(R.id.image_preview);
		SurfaceHolder holder = surfaceScanner.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		surfaceScanner.setOnClickListener(onSurfaceClick);
		// Returns the detector's verdict; because onDown returns false, a plain tap is still
		// passed to the surface's own handling so the click listener can refocus.
		surfaceScanner.setOnTouchListener(new View.OnTouchListener() {
			@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean b=mGestureDetector.onTouchEvent(event);
						Log.e(TAG,"12345678");
						return b;
					}
				});
		
		scanner = new ImageScanner();
		// ZBar scans every third pixel column and row, trading some accuracy for speed on each
		// frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		handler = new Handler();
		Hints.markHintView(view.findViewById(R.id.group_hint),
				"scroll to adjust camera exposure");
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAutoFocus(boolean success, final Camera camera) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					camera.autoFocus(BarcodeScannerDialog.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1 * 1000);
	}

	View.OnClickListener onSurfaceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (camera != null) {
				camera.autoFocus(null);
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new Exception("后置摄像头不可用");
			}
			Camera.Parameters params = camera.getParameters();
			// 竖屏扫描:
			camera.setDisplayOrientation(90);
			List<Camera.Size> list = params.getSupportedPreviewSizes();
			// Keeps the largest size that is at least as wide and as high as the best so far, so
			// 640x480, 1280x720, 1920x1080 yields 1920x1080; a single-entry list keeps the default
			// size.
			if (list != null && list.size() > 1) {
				int minx = 0;
				int miny = 0;
				for (Camera.Size s : list) {
					if (s.width >= minx && s.height >= miny) {
						minx = s.width;
						miny = s.height;
					}
				}
				if (minx > 0 && miny > 0) {
					params.setPreviewSize(minx, miny);
					camera.setParameters(params);
				}
			}


			// Stored for the exposure gesture in onResume, which reads limits and writes
			// compensation through this object.
			this.parameters=params;
		} catch (Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
			}
			this.dismissAllowingStateLoss();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			// Stops any running preview before rebinding, because the surface can change size more
			// than once.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();

			camera.autoFocus(this);
		} catch (Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
			}
			this.dismissAllowingStateLoss();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
			} catch (Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		// Takes the centred square of the landscape frame, e.g. 1280x720 gives hlimit 280 and a
		// 720x720 rect from x 280 to 1000.
		int hlimit=(size.width-size.height)/2;
		Rect cameraImgRect=new Rect(hlimit,0,size.width-hlimit,size.height);
		// Maps the crop view's share of the surface onto that square, e.g. a left edge at 100 on a
		// 1000 px surface gives 0.1*720+280 = 352.
		int cropL = (int) ((double) scanCropArea.getLeft()
				/ surfaceScanner.getWidth() * cameraImgRect.width()+cameraImgRect.left);
		int cropT = (int) ((double) scanCropArea.getTop()
				/ surfaceScanner.getHeight() * cameraImgRect.height()+cameraImgRect.top);
		int cropW = (int) ((double) scanCropArea.getWidth()
				/ surfaceScanner.getWidth() * cameraImgRect.width());
		int cropH = (int) ((double) scanCropArea.getHeight()
				/ surfaceScanner.getHeight() * cameraImgRect.height());
		int cropR = cropL + cropW;
		int cropB = cropT + cropH;
		
		// the crop is rotated by 90 degrees, so the output is cropH wide and cropW high
		int[] colors = new int[cropW*cropH];
		byte[] cropData = new byte[cropW*cropH];
		for (int ix = cropL; ix < cropR; ix++) {
			for (int iy = cropT; iy < cropB; iy++) {
				int srcx=ix;
				int srcy=iy;
				int srcw=size.width;
				int srch=size.height;
				// Reads the first width*height bytes, the luminance plane of the default NV21
				// preview format.
				byte v=data[srcy*srcw+srcx];
				// Rotates clockwise: source column ix becomes output row ix-cropL, and source row
				// iy becomes column cropH-1-(iy-cropT).
				int dstx=cropH - 1 - (iy-cropT);
				int dsty=(ix-cropL);
				int dstw=cropH;
				colors[dstx + dsty*dstw] = (int) (0xFF000000 | v);
				cropData[dstx + dsty*dstw] = v;
			}
		}
		Bitmap.createBitmap(colors, cropH,
				cropW, Bitmap.Config.ARGB_8888);

		Image barcode = new Image(cropH, cropW, "Y800");
		// 此处使用的是处理后的数据
		// Y800 代表灰度图，意味着每个像素里 Y 8数据，不含 U V 分量
		barcode.setData(cropData);

		int result = scanner.scanImage(barcode);

		// A non-zero count means at least one symbol was found; stopping the preview prevents
		// further frames from reporting the same code again.
		if (result != 0) {
			camera.stopPreview();
			if (listener != null) {
				SymbolSet syms = scanner.getResults();
				ArrayList<String> listResults = new ArrayList<String>();
				for (Symbol sym : syms) {
					listResults.add(sym.getData());
				}
				for (String s : listResults) {
					listener.onScanResult(s);
				}
			}
			this.dismissAllowingStateLoss();
		}
	}


	@Override
	public void onResume() {
		// Created on each resume before touches arrive, since the touch listener in onCreateView
		// calls it unconditionally.
		mGestureDetector = new GestureDetector( new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				Log.e(TAG,String.valueOf(distanceY));
				// Dragging down by 25 pixels from exposure 0 gives 2.5, which is clamped to the
				// camera's range and truncated to 2 in setBrightness; the 0.5 cut off is kept in
				// exposureRemainder and added to the next scroll.
				float exposureValue=parameters.getExposureCompensation()+exposureRemainder+distanceY/10f;

				if(exposureValue>parameters.getMaxExposureCompensation()){
					exposureValue=parameters.getMaxExposureCompensation();
				}

				if(exposureValue<parameters.getMinExposureCompensation()){
					exposureValue=parameters.getMinExposureCompensation();
				}

				setBrightness(exposureValue);
				// Whatever setBrightness truncated away is carried into the next scroll.
				exposureRemainder=exposureValue-parameters.getExposureCompensation();

				return true;
			}
			@Override
			public void onShowPress(MotionEvent e) {
			}
		});
		super.onResume();
	}
	/**
	 * Truncates toward zero to the integer step the camera accepts and applies it immediately.
	 */
	public void setBrightness(float brightness) {

		Log.e(TAG,"exposureValue= "+brightness);
		parameters.setExposureCompensation((int) brightness);
		camera.setParameters(parameters);

	}



	@Override
	public void onPause() {
		super.onPause();
	}
}
