/*
 * Shows a PDF whose address comes in the "URL" intent extra, by loading it in a WebView through an
 * online document viewer page. The activity has a toolbar Up button and a progress bar.
 * PDFChromeClient hides the page and shows the bar on each progress report until 100, then swaps
 * them back.
 */
package org.evverio.charislmsa.util;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.evverio.charislmsa.R;

public class PDFViewerActivity extends AppCompatActivity

{
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delesson_pdf);

        Toolbar toolBar = findViewById(R.id.toolbar_de_pdf);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // Shows the Up arrow on the toolbar that was set as the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The extra is appended exactly as given after url=, and a missing extra is joined as the
        // text "null".
        String pdfURL = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + getIntent().getStringExtra("URL");

        webView = findViewById(R.id.wv_pdf_view);
        progressBar = findViewById(R.id.progress_de_pdf);

        webView.setWebChromeClient(new PDFChromeClient());

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.loadUrl(pdfURL);
    }

    private class PDFChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Resetting to 0 and then adding newProgress leaves the bar at newProgress; the page
            // stays hidden until a report of 100.
            progressBar.setProgress(0);
            progressBar.incrementProgressBy(newProgress);

            if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
