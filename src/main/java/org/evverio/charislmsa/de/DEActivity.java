package org.evverio.charislmsa.de;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayDeque;
import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;
import org.evverio.charislmsa.util.PDFViewerActivity;

/**
 * Hosts a WebView that opens at a fixed start page, keeps its own history of visited URLs for the
 * back key, and hands links ending in ".pdf" to PDFViewerActivity.
 */
public class DEActivity extends AppCompatActivity

{
    Context context;
    WebView webView;
    ProgressBar progressBar;
    FloatingActionButton homeFab;
    /**
     * While true, ".pdf" links are not passed to PDFViewerActivity; every finished page clears it.
     */
    private boolean pdfOpened;

    /**
     * The visited URLs in visit order, so the last one is the page shown now.
     */
    private ArrayDeque<String> urlHistory;
    /**
     * When true, the next onPageStarted skips the superclass call; any page start resets it to
     * false.
     */
    private boolean suppressPageStart;

    public void showSnackbar(Context context, String message)
    {
        View rootView = findViewById(R.id.de_activity);//get rootview
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();//show snackbar message
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity in the task
     * instead of stacking another copy on top.
     */
    public void goToMain(View view)
    {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_de);

        context = DEActivity.this;

        urlHistory = new ArrayDeque<>();

        progressBar = findViewById(R.id.de_progress);

        homeFab = findViewById(R.id.fab_home_de);

        homeFab.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Unlike goToMain, no flags are set here, so each tap stacks a new
                    // HomeActivity.
                    startActivity(new Intent(DEActivity.this, HomeActivity.class));
                }
            }
        );

        webView = findViewById(R.id.wv_de);

        webView.setWebViewClient(new DEWebViewClient());
        webView.setWebChromeClient(new DEChromeClient());

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The start page is seeded into the history so the back key has a page to return to; its
        // later add in onPageFinished is a duplicate and is ignored.
        urlHistory.add("https://andrewteachings.com/deawmapp");
        webView.loadUrl("https://andrewteachings.com/deawmapp");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back removes the latest URL and loads the one visited before it. Example: with
        // [a/1, a/2], back removes a/2 and loads a/1, which onPageFinished does not add again; the
        // next back empties the history and falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && urlHistory.size() > 0)
        {
            // removeLast() throws on an empty history; the size check above guards it.
            urlHistory.removeLast();

            String previousURL = urlHistory.size() > 0 ? urlHistory.getLast() : null;
            if (previousURL != null)
            {
                webView.loadUrl(previousURL);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class DEChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Resetting to 0 and then adding newProgress sets the bar to exactly newProgress, e.g.
            // 40 shows as 40.
            progressBar.setProgress(0);
            progressBar.incrementProgressBy(newProgress);

            // The bar was made visible just above, so only newProgress == 100 decides this branch.
            if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class DEWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Every finished URL, including redirects, goes into the history unless it is the page
            // already last in it, as the one loaded by the back key is.
            if (!url.equals(urlHistory.peekLast()))
            {
                urlHistory.add(url);
            }

            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            pdfOpened = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if(!suppressPageStart)
            {
                super.onPageStarted(view, url, favicon);
            }

            suppressPageStart = false;
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            if (request.isForMainFrame())
            {
                webView.stopLoading();
            }
            // requireNonNull throws at once if the connectivity service is unavailable.
            ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(DEActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The snackbar shows only when no connected network exists; other load errors give no
            // message.
            if (networkInfo == null || !networkInfo.isConnected())
            {
               showSnackbar(DEActivity.this, "Please Check Internet Connection And Try Again!");
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * The WebResourceRequest overload exists only from Lollipop; older devices use the String
         * overload below.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Intent intent;

            String url = request.getUrl().toString();

            // The match is case-sensitive and ignores query strings, so "a.PDF" or "a.pdf?x=1"
            // stays in the WebView. On a match only the viewer opens it.
            if(url.endsWith(".pdf") && !pdfOpened)
            {
                intent = new Intent(DEActivity.this, PDFViewerActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }

            webView.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Intent intent;

            // This overload also requires an "http" prefix, which "https" URLs match as well.
            if(url.startsWith("http") && url.endsWith(".pdf") && !pdfOpened)
            {
                intent = new Intent(DEActivity.this, PDFViewerActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                return true;
            }

            webView.loadUrl(url);
            return true;
        }
    }
}
