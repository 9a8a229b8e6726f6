/*
 * A fragment that opens a payment gateway page in a WebView, chosen by the code and parameter in
 * its arguments. onCreate reads both values, onCreateView sets up the WebView and its client, and
 * onActivityCreated loads the page once the view exists. The client keeps every navigation inside
 * the WebView and shows a loading dialog while a page loads. As a ResponseListener, the fragment
 * passes a flight-ticket result to GeneralPLS.handleResult and loads the payment page again on
 * success.
 */
package com.garvevio.app.pl.general;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;

public class WebPaymentFragment extends TrackedFragment implements ResponseListener {
    public int paymentCode;
    public String param;
    public WebView webView;
    public ProgressDialog progressDialog;

    @Override
    public void onResponse(RequestType type, ResultStatus result, Object data) {
        // Only GetFlightTicket responses are handled, and every other type is ignored.
        switch (type) {
            case GetFlightTicket:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), result, data, false);
                if (result == ResultStatus.Success)
                    loadPaymentPage();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPaymentPage();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments Bundle must exist. A missing "Code" reads as 0, which loadPaymentPage maps
        // to no page.
        paymentCode = getArguments().getInt("Code");
        param = getArguments().getString("Param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_payment, container, false);

        webView = (WebView) view.findViewById(R.id.payment_webview);
        webView.setWebViewClient(new WebViewClient() {
            // This client keeps its own progressDialog, separate from the fragment's field. It is
            // created on the first resource load and set back to null when the page finishes, so
            // the next page gets a new one.
            public ProgressDialog progressDialog;

            @Override
            public void onPageFinished(WebView view1, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    // Any exception while dismissing is printed and swallowed, so the page
                    // callback still returns.
                    exception.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                // Every link loads into this same WebView, and returning true marks the URL as
                // handled, so no other app opens it.
                view1.loadUrl(url);

                return true;
            }

            @Override
            public void onLoadResource(WebView view1, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage(getString(R.string.message_loading_page));
                    progressDialog.show();
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        return view;
    }

    public final void loadPaymentPage() {
        // Only code 1 maps to a gateway URL, and any other code leaves the WebView empty.
        switch (paymentCode) {
            case 1:
                // Uri.encode percent-encodes param so it stays a single query value. For example,
                // a space becomes %20.
                webView.loadUrl("https://staging.example/fa/PriceCharge/Gateway?SL_Id=" + Uri.encode(param) + "&from=PriceCharge");
                break;
        }
    }
}
