/*
 * Shows a devotions web page in a WebView with a progress bar, a home button and back navigation
 * inside the page. onCreate sets up the layout, the two clients and the WebView settings, then
 * loads the start page. DevotionChromeClient hides the page and shows the bar on each progress
 * report until it reaches 100. DevotionWebViewClient shows the page when loading finishes, keeps
 * every link inside the same WebView and shows a snackbar on load errors when no network is
 * connected. The WebView and context are static fields set in onCreate, so all instances of this
 * activity share them.
 */
package org.evverio.charislmsa.devotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Objects;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.home.HomeActivity;

public class DevotionActivity extends AppCompatActivity
{
    static WebView webView;
    static Context context;
    ProgressBar progressBar;
    FloatingActionButton homeFab;

    public void showSnackbar(Context context, String message)
    {
        // The snackbar is anchored to the devotions_activity view of the current layout, so this
        // works only after setContentView has run in onCreate.
        View rootView = findViewById(R.id.devotions_activity);//get rootview
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();//show snackbar message
    }

    public void goToMain(View view)
    {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front and
        // finishes the activities above it, instead of stacking another copy.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own page history; only when there is no earlier page does
        // the activity handle back and close.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devotion);

        context = this;

        progressBar = findViewById(R.id.devo_progress);

        homeFab = findViewById(R.id.fab_home_devo);

        homeFab.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Unlike goToMain, no intent flags are set here, so HomeActivity starts under
                    // its normal launch rules.
                    startActivity(new Intent(DevotionActivity.this, HomeActivity.class));
                }
            }
        );

        webView = findViewById(R.id.wv_devotions);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new DevotionWebViewClient());
        webView.setWebChromeClient(new DevotionChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://www.awmcharisreports.com/devotions/");
    }


    public class DevotionChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Resetting to 0 and then adding newProgress leaves the bar at exactly newProgress.
            // For example, a report of 40 shows 40 with the page hidden, and 100 hides the bar and
            // shows the page again.
            progressBar.setProgress(0);
            progressBar.incrementProgressBy(newProgress);

            if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class DevotionWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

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
            // Only a failure of the page itself stops loading; a failed image or script leaves the
            // rest of the page loading.
            if (request.isForMainFrame())
            {
                webView.stopLoading();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(DevotionActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The snackbar appears only when there is no active network or that network is not
            // connected; errors while connected show nothing.
            if (networkInfo == null || !networkInfo.isConnected())
            {
               showSnackbar(DevotionActivity.this, "Please Check Internet Connection And Try Again!");
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link opens in this same WebView. Returning true means the load was already
            // started here, and the bar stays up until the progress callbacks reach 100 or the
            // page finishes.
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            view.loadUrl(url);
            return true;
        }
    }
}
