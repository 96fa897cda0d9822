/*
 * Shows a login screen whose toolbar has the up button enabled, and prepares its WebView for a web
 * login. JavaScript, app cache, DOM storage and automatic image loading are switched on, and
 * cookies are accepted; onCreate itself loads no page.
 */
package org.evverio.charislmsa.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.evverio.charislmsa.R;

public class StudentLoginLMSActivity extends AppCompatActivity {


    private WebView loginWebView;
    private FrameLayout fullscreenContent;
    View loginLayout;
    View progressView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_login_lms);

        Toolbar toolbar = findViewById(R.id.toolbar_student_login);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is set only when an action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        fullscreenContent = findViewById(R.id.fullscreen_login_content);
        loginLayout = findViewById(R.id.login_frag_linear);
        progressView = findViewById(R.id.student_login_progress);
        loginWebView = findViewById(R.id.wv_student_login);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.getSettings().setAppCacheEnabled(true);
        loginWebView.getSettings().setDomStorageEnabled(true);
        loginWebView.getSettings().setLoadsImagesAutomatically(true);
        loginWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
