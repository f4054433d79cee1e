package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

/**
 * Stand-in for MuPDF's native core (com.artifex.mupdfdemo.MuPDFCore), which no package registry serves: the members
 * MuPDFView calls, handed on to PdfBox-Android (com.tom-roush:pdfbox-android). Own code, not MuPDF.
 */
public class MuPDFCore {

	/** MuPDF's token to abort a render; PdfBox renders at once, so there is nothing to abort */
	public class Cookie {
	}

	private final PDDocument document;
	private final PDFRenderer renderer;
	private int currentPage;

	public MuPDFCore(Context context, String path) throws Exception {
		PDFBoxResourceLoader.init(context);
		document = PDDocument.load(new File(path));
		renderer = new PDFRenderer(document);
	}

	public int countPages() {
		return document.getNumberOfPages();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void gotoPage(int page) {
		currentPage = Math.max(0, Math.min(page, countPages() - 1));
	}

	public float getCurrentPageWidth() {
		return countPages() == 0 ? 0f : box(currentPage).getWidth();
	}

	public float getCurrentPageHeight() {
		return countPages() == 0 ? 0f : box(currentPage).getHeight();
	}

	private PDRectangle box(int page) {
		return document.getPage(page).getCropBox();
	}

	/** renders the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into the bitmap */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH, Cookie cookie) {
		if (page < 0 || page >= countPages()) {
			return;
		}
		Canvas canvas = new Canvas(bm);
		canvas.clipRect(0, 0, patchW, patchH);
		canvas.translate(-patchX, -patchY);
		PDRectangle b = box(page);
		try {
			renderer.renderPageToGraphics(page, new Paint(), canvas, pageW / b.getWidth(), pageH / b.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
