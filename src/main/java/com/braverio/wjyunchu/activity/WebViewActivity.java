/*
 * Loads the url extra in a WebView with JavaScript and DOM storage on, and mirrors each page's
 * title into the title bar. The back key first walks the WebView's history and leaves the screen
 * only when there is no earlier page.
 */
package com.braverio.wjyunchu.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braverio.wjyunchu.R;

/** Shows the page named by the "url" extra, under the page's own title. */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getConentLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void ininlayout() {
        final TextView title = findViewById(R.id.title);
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Before any navigation there is no history, so the first back press closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
