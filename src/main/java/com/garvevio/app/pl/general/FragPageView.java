/*
 * Fetches a content page from the server and shows its body as styled HTML in the inherited web
 * view, under a blocking progress dialog. When the activity is ready, the parent first loads url
 * directly, then this class shows the dialog and sends a GetPageView request for url. The reply
 * comes back through onResponse. On success the body is wrapped in a document that replaces what
 * the direct load showed, and the page title becomes the activity title. On failure the screen is
 * left through a back press.
 */
package com.garvevio.app.pl.general;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.BaseInfo.PageViewModel;

public class FragPageView extends FragWebView implements ResponseListener {

    public ProgressDialog loadingDialog;
    public ApiRequest loader;

    @Override
    public void onResponse(RequestType type, ResultStatus status, Object response) {
        switch (type) {
            case GetPageView:
                // The dialog is dismissed before the view check, so it closes even when the reply
                // is dropped.
                loadingDialog.dismiss();
                // A reply that arrives after a turned or closed screen dropped this one is not used.
                if (getView() == null)
                    break;
                GeneralPLS.handleResult(getActivity(), status, response, false);

                if (status == ResultStatus.Success) {
                    final PageViewModel page = (PageViewModel) response;
                    String head = "" +
                            "@font-face " +
                            "{ " +
                            "font-family: MyFont; " +
                            "src: url(\"file:///android_asset/fonts/IRANSans.ttf\")" +
                            "}" +
                            "" +
                            "body " +
                            "{" +
                            "font-family: MyFont;" +
                            "font-size: medium;" +
                            "text-align: justify;" +
                            "}";
                    head = "<html><head><style type=\"text/css\">" + head + "</style></head><body>";
                    // Pgc_Body goes in as-is between the body tags, so it must be an HTML
                    // fragment. A null body would show up as the text null.
                    String setData = head + page.Pgc_Body + "</body></html>";

                    // With a null base URL, relative links in the body have nothing to resolve
                    // against, while the font still loads through its absolute file URL.
                    webView.loadDataWithBaseURL(null, setData, "text/html; charset=UTF-8", "UTF-8", null);
                    getActivity().setTitle(page.Pgc_Title);
                } else {
                    // Any status other than Success closes this page with a simulated back press,
                    // after handleResult has seen it.
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the window of the activity that is going away.
        loadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog is shown before the request is sent so that it covers the whole wait.
        // onResponse and onDestroyView dismiss it.
        loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.please_wait));

        // This fragment is the listener, so the reply reaches onResponse with type GetPageView.
        loader = new ApiRequest(this, RequestType.GetPageView);
        loader.send(url);
    }
}
