package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Stand-in for MuPDF's native core (com.artifex.mupdfdemo.MuPDFCore), which no package registry serves: the members
 * MuPDFView calls, done with Android's own PdfRenderer. Own code, not MuPDF.
 */
public class MuPDFCore {

	/** MuPDF's token to abort a render; PdfRenderer renders at once, so there is nothing to abort */
	public class Cookie {
	}

	private final PdfRenderer renderer;
	private int currentPage;

	public MuPDFCore(Context context, String path) throws Exception {
		renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
	}

	public int countPages() {
		return renderer.getPageCount();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void gotoPage(int page) {
		currentPage = Math.max(0, Math.min(page, countPages() - 1));
	}

	public float getCurrentPageWidth() {
		return pageSize(true);
	}

	public float getCurrentPageHeight() {
		return pageSize(false);
	}

	private synchronized float pageSize(boolean width) {
		if (countPages() == 0) {
			return 0f;
		}
		PdfRenderer.Page page = renderer.openPage(currentPage);
		float size = width ? page.getWidth() : page.getHeight();
		page.close();
		return size;
	}

	/** renders the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into the bitmap */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH, Cookie cookie) {
		if (page < 0 || page >= countPages()) {
			return;
		}
		PdfRenderer.Page p = renderer.openPage(page);
		Matrix m = new Matrix();
		m.setScale(pageW / (float) p.getWidth(), pageH / (float) p.getHeight());
		m.postTranslate(-patchX, -patchY);
		p.render(bm, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		p.close();
	}
}
