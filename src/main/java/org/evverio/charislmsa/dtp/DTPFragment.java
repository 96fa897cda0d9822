/*
 * Shows the DTP dashboard in a WebView inside a fragment, with a progress bar, a home button and
 * its own back history. onCreateView inflates the layout. onActivityCreated then finds the views,
 * stores the root view, the host activity and the WebView in static fields, sets up
 * DTPWebViewClient, DTPChromeClient and this fragment as the key listener, and loads the
 * dashboard. DTPWebViewClient adds each finished URL to urlHistory, and onKey removes from it on
 * back. Links ending in ".pdf" go to PDFViewerActivity, other links load in the same WebView, and
 * load errors show a snackbar only when no network is connected.
 */
package org.evverio.charislmsa.dtp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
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
 * Hosts the dashboard WebView, keeps a URL history for back handling in onKey, and sends ".pdf"
 * links to PDFViewerActivity.
 */
public class DTPFragment extends Fragment implements View.OnKeyListener
{
    /**
     * Static, so it is shared across instances and set in onActivityCreated; showSnackbar throws
     * before onActivityCreated has run because this is still null.
     */
    private static View rootView;

    /**
     * These static fields are shared by every instance of the fragment and are set again on each
     * onActivityCreated.
     */
    private static FrameLayout fullscreenContent;
    private static FragmentActivity hostActivity;
    private static WebView webView;
    private ArrayDeque<String> urlHistory;
    FloatingActionButton homeFab;
    ProgressBar progressBar;
    /**
     * While this is true, ".pdf" links load in this WebView instead of opening the viewer.
     */
    private boolean suppressPdf;

    public static void showSnackbar(String message)
    {
        // The snackbar is anchored to the fl_fragment_dtp view inside the stored root view.
        Snackbar.make(rootView.findViewById(R.id.fl_fragment_dtp), message, Snackbar.LENGTH_LONG).show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        urlHistory = new ArrayDeque<>();

        rootView = getView();

        // Stored so that onReceivedError can ask it for the connectivity service.
        hostActivity = getActivity();

        // requireNonNull throws if there is no view yet, so this setup needs onCreateView to have
        // returned the layout.
        FrameLayout mainContent = Objects.requireNonNull(
            getView()).findViewById(R.id.main_content);

        fullscreenContent = getView().findViewById(R.id.fullscreen_custom_content);

        webView = getView().findViewById(R.id.web_view_global);

        progressBar = getView().findViewById(R.id.dtp_progress);

        homeFab = getView().findViewById(R.id.fab_dtp_home);

        homeFab.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
            }
        );

        webView.setWebViewClient(new DTPWebViewClient());
        webView.setWebChromeClient(new DTPChromeClient());
        // Key events reach onKey only while the WebView has focus.
        webView.setOnKeyListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, that
            // the default mode blocks from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page stays hidden until the first load reports progress 100 or finishes.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Seeded so the back key has a page to return to; onPageFinished does not add it again.
        urlHistory.add("https://www.charislms.com/mobiledtp/dashboard.php");
        webView.loadUrl("https://www.charislms.com/mobiledtp/dashboard.php");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container.
        return inflater.inflate(R.layout.fragment_dtp, container, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Removes the latest URL and loads the one visited before it; with one entry left the
        // history empties and false passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.urlHistory.size() > 0)
        {
            // Example: with [dashboard, a], back removes a, loads the dashboard and returns true.
            // The next back removes the dashboard, finds the history empty and returns false.
            this.urlHistory.removeLast();

            String previousURL = this.urlHistory.size() > 0 ? urlHistory.getLast() : null;
            if (previousURL != null)
            {
                webView.loadUrl(previousURL);
                return true;
            }
        }
        // Returning false lets the WebView and the host handle the key as usual.
        return false;
    }

    public class DTPChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Setting 0 and then adding newProgress leaves the bar at newProgress; for example, 40
            // shows 40 with the page hidden, and 100 swaps them back.
            progressBar.setProgress(0);
            progressBar.incrementProgressBy(newProgress);

            if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class DTPWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Every finished URL joins the history in visit order, unless it is already the last
            // one, as a page loaded by back is.
            if (!url.equals(urlHistory.peekLast()))
            {
                urlHistory.add(url);
            }

            // This also reveals the page when the progress reports stopped short of 100.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Only a failure of the page itself stops loading; failed sub-resources let the page
            // carry on.
            if (request.isForMainFrame())
            {
                webView.stopLoading();
            }
            // Uses the static host activity saved in onActivityCreated.
            ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(DTPFragment.hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected())
            {
               // This is the static showSnackbar, so it relies on the rootView saved in
               // onActivityCreated.
               showSnackbar("Please Check Internet Connection And Try Again!");
            }
            super.onReceivedError(view, request, error);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            String url = request.getUrl().toString();

            // The match is case-sensitive and ignores query strings. On a match only the viewer
            // opens it, not this WebView.
            if (url.endsWith(".pdf") && !suppressPdf)
            {
                Intent intent = new Intent(getContext(), PDFViewerActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }

            // Links that are not PDFs load in this WebView, and returning true tells the WebView
            // not to load the URL itself as well.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // This older overload applies the same rule to the plain URL string, for versions
            // before Lollipop.
            if (url.endsWith(".pdf") && !suppressPdf)
            {
                Intent intent = new Intent(getContext(), PDFViewerActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }

            view.loadUrl(url);
            return true;
        }
    }
}
