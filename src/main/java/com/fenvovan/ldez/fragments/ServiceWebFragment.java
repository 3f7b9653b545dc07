/*
 * Shows a fixed service page from Config.SERVER in a WebView, under a title bar with the back
 * button hidden. initWidget configures the WebView and loads the page. Its WebViewClient keeps
 * only that start URL inside this view, passes tel: and smsto: links to the system, and opens
 * every other URL in a new ContentWebUrlDetailActivity. The remaining client callbacks only defer
 * to WebViewClient.
 */
package com.fenvovan.ldez.fragments;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class ServiceWebFragment extends SupportFragment {
    @BindView(id = R.id.title_tv)
    protected TextView title_tv;
    @BindView(id = R.id.title_back)
    protected View rl_back;
    @BindView(id = R.id.content)
    private WebView content;
    @BindView(id = R.id.waiting)
    private ImageView waiting;
    /**
     * Start page. It is also the one URL that shouldOverrideUrlLoading lets load inside this
     * WebView.
     */
    private String linkUrl=Config.SERVER + "Content/bmfw/index.html";

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_url_detail, container, false);
    }

    @Override
    protected void initData() {
        super.initData();

        rl_back.setVisibility(View.GONE);
        title_tv.setText("便民服务·我帮你");
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Sets up the WebView and starts loading as soon as the view is bound.
        iniWebView();

    }



    public void iniWebView(){

        WebSettings settings = content.getSettings();

        // Encoding used for pages that declare none.
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setBuiltInZoomControls(false);
        // Script and DOM storage are switched on for pages that need them.
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an application cache limit of 8 MB.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        settings.setAllowFileAccess(true);

        settings.setAppCacheEnabled(true);
        // The application cache is stored under the app's cache directory.
        settings.setAppCachePath(getActivity().getApplication().getCacheDir().getAbsolutePath());

        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);

        // Single-column layout, together with overview mode below, fits page content to the screen
        // width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);


        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {



                // Dial and SMS links become an ACTION_VIEW intent for whatever app handles them.
                if (url.startsWith("tel:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                } else {
                    // This is an exact string match. The start URL with a query added, such as
                    // index.html?a=1, is not equal and goes to a new screen.
                    if (url.equals(linkUrl)) {
                        webView.loadUrl(url);
                    } else {
                        Intent intent = new Intent(getActivity(), ContentWebUrlDetailActivity.class);
                        // The new screen gets the URL, an empty title and captureTitle set to
                        // true.
                        intent.putExtra("isUrl", true);
                        intent.putExtra("linkUrl", url);
                        intent.putExtra("title", "");
                        intent.putExtra("captureTitle", true);
                        startActivity(intent);
                    }

                }

                // Returning true tells the WebView the URL was handled here, so it does not load
                // it itself. The start-URL case loads it explicitly above.
                return true;
            }

            // This and the following overrides only call super, so WebViewClient's default
            // handling applies to load, certificate and SSL errors and to page completion.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {

                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }
        });

        loadWithUrl();
    }

    private void loadWithUrl() {
        // Loads the start page. Later navigation is filtered by the client above.
        content.loadUrl(linkUrl);
    }

}
