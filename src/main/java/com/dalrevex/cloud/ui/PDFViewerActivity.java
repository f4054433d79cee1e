/*
 * Shows a PDF from the "url" intent extra in a MuPDFView. loadUrl downloads the bytes unless this
 * instance has already fetched that URL. On the UI thread it writes them to the app cache and
 * opens the stored file. Any exception while starting, any download error and any failure to open
 * the file closes the activity.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFView;
import com.dalrevex.cloud.R;
import com.dalrevex.utility.filesystem.LocalStorage;
import com.dalrevex.utility.network.HttpQuery;
import com.dalrevex.utility.network.HttpQueryResultReceiver;

import java.io.File;
import java.util.HashMap;

/**
 * PDF预览窗口
 */
public class PDFViewerActivity extends Activity {
    MuPDFView pdfView;
    View progressLoading;
    /**
     * Maps each fetched URL to its cached file path, for the life of this activity instance only.
     */
    HashMap<String, String> cache = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf_viewer);

        pdfView = (MuPDFView) findViewById(R.id.pdf_content);
        progressLoading = findViewById(R.id.progress_loading);

        try {
            String url = getIntent().getStringExtra("url");
            loadUrl(url);
        } catch (Exception ex) {
            finish();
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The file is named after the last segment of the URL: ".../docs/a.pdf" becomes "a.pdf". Two
     * URLs ending in the same segment write to the same file, and a URL ending in "/" yields its
     * last non-empty segment.
     */
    String cacheFile(final String url, final byte[] data) {
        String[] tokens = url.split("/");
        final String fileTitle = tokens[tokens.length - 1];
        File cacheDir = new File(getCacheDir(), "receipts");
        // The mkdirs result is ignored, so a directory that cannot be made only shows up when the
        // write happens.
        if (!cacheDir.exists())
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();

        final String filePath = new File(cacheDir, fileTitle).getAbsolutePath();
        LocalStorage.write(filePath , data);
        return filePath;
    }

    void loadUrl(final String url) {
        // A cached URL opens at once, without showing the spinner or hiding the view.
        if (cache.containsKey(url)) {
            onLoadUrlResult(cache.get(url), null);
        } else {
            progressLoading.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);

            final HttpQuery query = new HttpQuery();
            query.url = url;
            query.callback = new HttpQueryResultReceiver() {
                @Override
                public void onResult(final byte[] responseBody, final Exception error) {
                    // The HTTP result is handed to the UI thread because the views and the cache
                    // map are only touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressLoading.setVisibility(View.GONE);
                            // The response is written to a file and cached before the error is
                            // checked. onLoadUrlResult then closes the activity if the error is
                            // non-null.
                            String filePath = cacheFile(url, responseBody);
                            cache.put(url, filePath);
                            onLoadUrlResult(filePath, error);
                        }
                    });
                }
            };
            query.start();
        }
    }

    void onLoadUrlResult(String filePath, Exception error) {
        if (error != null) {
            finish();
        } else {
            try {
                pdfView.setVisibility(View.VISIBLE);
                pdfView.open(filePath);
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
