package org.evverio.charislmsa.lms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayDeque;
import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.util.PDFViewerActivity;

/**
 * Hosts the LMS dashboard in a WebView, keeps a history of visited URLs for the back key, and hands
 * PDF links to PDFViewerActivity.
 */
public class LmsStrings extends Fragment implements View.OnKeyListener {

    private FrameLayout fullscreenContainer;
    private FragmentActivity activity;
    private View rootView;
    ProgressBar progressBar;
    FloatingActionButton homeFab;

    private WebView webView;
    private static String dashboardUrl;

    private boolean pdfViewerDisabled;
    /**
     * The visited URLs in visit order, so the last one is the page shown now.
     */
    private ArrayDeque<String> historyUrls;
    private boolean ignoreNextPageStart;

    public static String getDashboardUrl() {
        return dashboardUrl;
    }

    /**
     * The title of the note dialogs.
     */
    public static String getDialogTitle() {
        return "Note";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        activity = getActivity();
        historyUrls = new ArrayDeque<>();
        FrameLayout fullscreenContent = Objects.requireNonNull(getView())
                .findViewById(R.id.main_content);
        fullscreenContainer = getView()
                .findViewById(R.id.fullscreen_custom_content);
        webView = getView()
                .findViewById(R.id.web_view_global);
        progressBar = getView()
                .findViewById(R.id.lms_progress);
        homeFab = getView()
                .findViewById(R.id.fab_lms_home);
        homeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HomeActivity.class));
            }
        });
        webView = Objects.requireNonNull(getView()).
                findViewById(R.id.web_view_global);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new DashboardWebViewClient());
        webView.setWebChromeClient(new DashboardChromeClient());
        webView.setOnKeyListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        CookieManager.getInstance().setAcceptCookie(true);
        // The WebView stays hidden behind the progress bar until progress or a finished page makes
        // it visible.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Seeded before loading. onPageFinished does not add the same URL again while it is the
        // last one.
        historyUrls.add("https://charislms.com/androidlms/dashboard.php");
        webView.loadUrl("https://charislms.com/androidlms/dashboard.php");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lms, container, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Removes the last entry, then loads the new last one. With one entry left, the history
        // becomes empty and false is returned, so back is left to the host. For example, [a, b] on
        // back loads a.
        if(keyCode == KeyEvent.KEYCODE_BACK && historyUrls.size() > 0) {
            historyUrls.removeLast();
            if(historyUrls.size() > 0) {
                webView.loadUrl(historyUrls.getLast());
                return true;
            }
        }
        return false;
    }


    public class DashboardWebViewClient extends WebViewClient {



        /**
         * API 21+ overload. Older devices go through the String overload below, which applies the
         * same logic.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The match is case-sensitive and covers the whole URL, so "x.pdf?y=1" and "X.PDF" do
            // not open the viewer. A PDF is left to the viewer and not loaded in the WebView.
            if(url.endsWith(".pdf") && !pdfViewerDisabled) {
                Intent pdfIntent = new Intent(getContext(), PDFViewerActivity.class);
                pdfIntent.putExtra("URL", url);
                startActivity(pdfIntent);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.endsWith(".pdf") && !pdfViewerDisabled) {
                Intent pdfIntent = new Intent(getContext(), PDFViewerActivity.class);
                pdfIntent.putExtra("URL", url);
                startActivity(pdfIntent);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished URL is recorded, including the final URLs reached after redirects,
            // unless it is already the last one, as a page loaded by the back key is.
            if(!url.equals(historyUrls.peekLast())) {
                historyUrls.add(url);
            }
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            if(!ignoreNextPageStart) {
                super.onPageStarted(view, url, favicon);
            }
            ignoreNextPageStart = false;
        }
    }
    public class DashboardChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update hides the page again until progress reaches 100. setProgress(0) followed
            // by incrementProgressBy sets the bar to newProgress, so 40 shows 40. At 100 the bar
            // was just made visible, so the page is always shown then.
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.incrementProgressBy(newProgress);
            if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

}
