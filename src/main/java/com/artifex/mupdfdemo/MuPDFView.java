/*
 * Renders one PDF page at a time into a bitmap the size of the view and lets the user drag
 * vertically to reach the neighbouring page. open creates the core and a cookie, shows page 0 and
 * installs a touch listener. Drags set offsetY through the gesture listener, and release picks a
 * target dstOffsetY. onDraw re-renders the cached bitmap only when pageBMPInvliadated is set,
 * draws it shifted by offsetY, then eases offsetY toward dstOffsetY frame by frame and switches
 * page on arrival. Until open runs, core stays null and every method returns a default or does
 * nothing.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** This view embeds a MuPDF PDF document. It will render the pages one
 * at a time and allow the user to swipe between them.
 */
public class MuPDFView extends View {
    public MuPDFView(Context context)  {
        super(context);
    }

    public MuPDFView(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    public MuPDFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The core rendering instance */
    MuPDFCore core = null;
    MuPDFCore.Cookie cookie = null;
    Bitmap pageBMP = null;
    /**
     * Set after any page or size change so the next onDraw renders into pageBMP again; onDraw
     * clears it after rendering.
     */
    boolean pageBMPInvliadated = true;

    /**
     * offsetY is the vertical shift the page is drawn at now, and dstOffsetY is the shift it
     * animates toward.
     */
    float offsetY;
    float dstOffsetY;
    Matrix ctm = new Matrix();

    public void open(String fileName) throws Exception {
        core = new MuPDFCore(getContext(), fileName);
        cookie = core.new Cookie();
        setPage(0);
        invalidate();
        setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release, snap to the previous/next page if dragged past half the height
					if (offsetY < -getHeight() / 2 && getCurrentPage() < core.countPages() - 1) {
						// Example: with height 800, releasing at offsetY -450 is past -400, so on
						// any page but the last the target becomes -800 and onDraw slides the page
						// up and out.
						dstOffsetY = -getHeight();
					} else if (offsetY > getHeight() / 2 && getCurrentPage() > 0) {
						dstOffsetY = getHeight();
					} else {
						dstOffsetY = 0f;
					}
					invalidate();
					// The up event is consumed here and never reaches the gesture detector.
					return true;
				}
				// All other events go to the detector. Its onDown returns true, so later move
				// events keep arriving and onScroll sees them.
				return gestureDetector.onTouchEvent(event);
			}
		});
    }

    public int getPagesCount() {
        return core != null ? core.countPages() : 0;
    }

    public float getCurrentPageWidth() {
        return core != null ? core.getCurrentPageWidth() : 0f;
    }

    public float getCurrentPageHeight() {
        return core != null ? core.getCurrentPageHeight() : 0f;
    }

    public int getCurrentPage() {
        return core != null ? core.getCurrentPage() : 0;
    }

    public void setPage(int page) {
        if (core != null) {
        	core.gotoPage(page);
        	pageBMPInvliadated = true;
        	invalidate();
        }
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The old bitmap has the old dimensions. Recycling and dropping it makes onDraw allocate
		// one that matches the new size.
		if (pageBMP != null) {
			pageBMP.recycle();
			pageBMP = null;
		}
		pageBMPInvliadated = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (core != null) {
			int panelWidth = getWidth();
			int panelHeigth = getHeight();
			if (pageBMP == null) {
				pageBMP = Bitmap.createBitmap(panelWidth, panelHeigth, Bitmap.Config.ARGB_8888);
			}
			int currentPage = getCurrentPage();
			// Rendering a page is costly, so animation frames reuse the bitmap and only a page or
			// size change redraws it.
			if (pageBMPInvliadated) {
				pageBMP.eraseColor(Color.WHITE);
				core.drawPage(pageBMP, currentPage, panelWidth, panelHeigth, 0, 0, panelWidth, panelHeigth, cookie);
				pageBMPInvliadated= false;
			}
			ctm.setTranslate(0f, offsetY);
			canvas.drawBitmap(pageBMP, ctm, null);
			if (offsetY != dstOffsetY) {
				// Each frame covers a fifth of the remaining distance. From 0 toward -800 it goes
				// to -160, then -288, -390.4, so the motion slows as it nears the target.
				offsetY += (dstOffsetY - offsetY) / 5;
				// Once within one pixel, a page change loads the new page and places it one height
				// away on the opposite side. It then resets dstOffsetY to 0, so the following
				// frames slide the new page into place.
				if (Math.abs(offsetY - dstOffsetY) < 1) {
					if (dstOffsetY > 0) {
						if (getCurrentPage() > 0) {
							setPage(getCurrentPage() - 1);
							offsetY = -getHeight();
						}
					} else if (dstOffsetY < 0) {
						if (getCurrentPage() < core.countPages() - 1) {
							setPage(getCurrentPage() + 1);
							offsetY = getHeight();
						}
					} else {
						offsetY = 0;
					}
					dstOffsetY = 0;
				}
				// Requests another frame until offsetY reaches dstOffsetY, which drives the whole
				// animation.
				postInvalidate();
			}
		}
	}


	public interface OpenUrlCallback {
        void onFinished(boolean zoomToDocumentPage, Exception e);
    }

    private GestureDetector.OnGestureListener onGestureReceived = new GestureDetector.OnGestureListener() {
		@Override public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		@Override public void onShowPress(MotionEvent e) {}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Both fields take the total drag distance from the down point, so the page follows
			// the finger directly with no easing.
			offsetY = dstOffsetY = e2.getY() - e1.getY();
			invalidate();
			return true;
		}
		@Override public void onLongPress(MotionEvent e) {}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	};

	/**
	 * Only the touch listener installed by open feeds this detector.
	 */
	GestureDetector gestureDetector = new GestureDetector(onGestureReceived);
}
