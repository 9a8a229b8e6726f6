/*
 * Shows a web page whose address comes from the fragment argument Param, with a progress bar that
 * hides when loading finishes. onCreate reads the address, onCreateView builds the web view and
 * the progress bar, and onActivityCreated starts the load, so the load depends on both earlier
 * steps. Links tapped inside the page do not load in place; they are passed to GeneralPLS.openUrl
 * along with the activity.
 */
package com.garvevio.app.pl.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garvevio.app.R;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;

public class FragWebView extends TrackedFragment {
    public String url;
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView.loadUrl(url);
        getActivity().setProgressBarVisibility(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, so the fragment has to be created with a Bundle that
        // holds Param.
        url = getArguments().getString("Param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_web_view, container, false);
        webView = (WebView) v.findViewById(R.id.WebView);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GeneralPLS.openUrl(url, getActivity());
                // Returning true stops the web view from loading the tapped link itself.
                return true;
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.ProgressBar);

        return v;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Progress runs from 0 to 100, and only the final value hides the bar.
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);
        }
    }
}
