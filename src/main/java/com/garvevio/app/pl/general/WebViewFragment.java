/*
 * Displays a flight, train, hotel or bus document as HTML inside a WebView. onCreate reads the
 * document kind and a parameter from the arguments. Once the activity exists, loadTicketView looks
 * for cached content under that parameter; if none is found, it sends an ApiRequest with this
 * fragment as listener and shows a progress dialog. onResponse closes that dialog, passes the
 * result to GeneralPLS.handleResult and, on success, runs loadTicketView again so the cache is
 * read a second time. Links tapped inside the page go to GeneralPLS.openUrl instead of loading in
 * the view.
 */
package com.garvevio.app.pl.general;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.BusTicket.BusETicketGetResponseModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.TicketFlight.EticketModelResponse;
import com.garvevio.model.service.Train.GetTrainEticketViewResponse;
import com.garvevio.model.service.enums.ResponseStatus;

public class WebViewFragment extends TrackedFragment implements ResponseListener {
    public WebView webView;
    /**
     * Holds the most recent request sent by loadTicketView; it is replaced on each cache miss.
     */
    public ApiRequest pendingRequest;
    /**
     * Assigned only when a request is sent; each handled branch of onResponse dismisses it, so a
     * response must follow a send.
     */
    public ProgressDialog loadingDialog;
    /**
     * Chooses the request type, the JSON model used to parse the cache, and the field that holds
     * the HTML.
     */
    public DocumentType ticketType;
    /**
     * Serves both as the cache key and as the argument to the request, so a reply fetched with it
     * can be found under it later.
     */
    public String ticketParam;

    @Override
    public void onResponse(RequestType type, ResultStatus status, Object result) {
        // All four ticket types take the same steps. Any other request type returns without
        // touching the dialog or the view.
        switch (type) {
            case GetFlightTicket:
                loadingDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                // handleResult has already received the failed status, so returning here skips the
                // reload.
                if(status != ResultStatus.Success)
                    return;
                break;
            case GetTrainTicketView:
                loadingDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if(status != ResultStatus.Success)
                    return;
                break;
            case GetHotelVoucherBySLID:
                loadingDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if(status != ResultStatus.Success)
                    return;
                break;
            case GetBusETicket:
                loadingDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if(status != ResultStatus.Success)
                    return;
                break;
            default:
                return;
        }

        // Reached only after a Success for one of the four handled request types.
        loadTicketView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because onCreateView has already set webView by this
        // point.
        loadTicketView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null with "Code" and "Param" set. Bundle.getInt returns 0
        // when "Code" is absent.
        ticketType = DocumentType.fromValue(getArguments().getInt("Code"));
        ticketParam = getArguments().getString("Param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (WebView) v.findViewById(R.id.wvTicket);
        // The client shows one loading dialog per page and sends link clicks out of the WebView.
        webView.setWebViewClient(new WebViewClient(){
            // Shared by the callbacks below; null means no page dialog is showing.
            public ProgressDialog pageDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource of a page, so the null check limits it
                // to a single dialog until onPageFinished clears the field.
                if(pageDialog == null)
                {
                    pageDialog = new ProgressDialog(getContext());
                    pageDialog.setMessage(getString(R.string.loading));
                    pageDialog.show();
                }


            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // If the page finishes before any resource has created a dialog, pageDialog is
                // null; the exception this causes is caught and printed.
                try{
                    if(pageDialog.isShowing()){
                        pageDialog.dismiss();
                        // Clearing the field lets the next page load create a fresh dialog.
                        pageDialog = null;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GeneralPLS.openUrl(url, getContext());
                // Returning true cancels the WebView's own navigation, so every link is opened
                // through openUrl.
                return true;
            }
        });
        // Lets scripts inside the ticket HTML run.
        webView.getSettings().setJavaScriptEnabled(true);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears BlankActivity's static bookFragment each time this fragment starts.
        if(BlankActivity.bookFragment != null)
            BlankActivity.bookFragment = null;

    }

    // Shows the cached ticket view, or requests it when nothing is cached yet.
    public final void loadTicketView() {
        ContentCache cache;

        // No default case, so any other DocumentType loads nothing and shows no dialog.
        switch (ticketType) {
            case FlightETicket:
                // All four cases read ContentType.GetETicketView under ticketParam, so only the
                // parse type tells them apart.
                cache = ContentCacheManager.getCache(ContentType.GetETicketView, ticketParam);

                if(cache == null) {
                    // This fragment is the listener, so the reply comes back through
                    // onResponse as GetFlightTicket.
                    pendingRequest = new ApiRequest(this, RequestType.GetFlightTicket);
                    pendingRequest.send(ticketParam);
                    loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading_tickets));
                    return;
                }

                // For a flight, the cached JSON becomes an EticketModelResponse whose Value field
                // holds the page HTML.
                EticketModelResponse eticketModelResponse = JsonUtil.fromJson(cache.Content, new TypeToken<EticketModelResponse>(){}.getType());

                // On a non-success status, that status is shown and the WebView is left unchanged.
                if(eticketModelResponse.Status != ResponseStatus.Success) {
                    GeneralPLS.showResponseStatus(getActivity(), eticketModelResponse.Status, null);
                    return;
                }

                // The HTML is loaded from a string with a null base URL, decoded as UTF-8.
                webView.loadDataWithBaseURL(null, eticketModelResponse.Value, "text/html", "UTF-8", null);
                break;
            case TrainETicket:
                cache = ContentCacheManager.getCache(ContentType.GetETicketView, ticketParam);

                if(cache == null) {
                    pendingRequest = new ApiRequest(this, RequestType.GetTrainTicketView);
                    pendingRequest.send(ticketParam);
                    loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading_tickets));
                    return;
                }
                // Train results keep their HTML in Value; on failure, the whole response is passed
                // to showResponseError.
                GetTrainEticketViewResponse getTrainEticketViewResponse = JsonUtil.fromJson(cache.Content, new TypeToken<GetTrainEticketViewResponse>(){}.getType());

                if(getTrainEticketViewResponse.Status != ResponseStatus.Success) {
                    GeneralPLS.showResponseError(getActivity(), getTrainEticketViewResponse);
                    return;
                }

                webView.loadDataWithBaseURL(null, getTrainEticketViewResponse.Value, "text/html", "UTF-8", null);
                break;
            case HotelVoucher:
                cache = ContentCacheManager.getCache(ContentType.GetETicketView, ticketParam);

                if(cache == null) {
                    pendingRequest = new ApiRequest(this, RequestType.GetHotelVoucherBySLID);
                    pendingRequest.send(ticketParam);
                    loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading_tickets));
                    return;
                }

                // Hotel vouchers use the generic wrapper, and the HTML is in Data rather than
                // Value.
                GenericResponse<String> getHotelVoucherBySLIDResponse = JsonUtil.fromJson(cache.Content, new TypeToken<GenericResponse<String>>(){}.getType());
                if(getHotelVoucherBySLIDResponse.Status != ResponseStatus.Success) {
                    GeneralPLS.showResponseError(getActivity(), getHotelVoucherBySLIDResponse);
                    return;
                }

                webView.loadDataWithBaseURL(null, getHotelVoucherBySLIDResponse.Data, "text/html", "UTF-8", null);
                break;
            case BusETicket:
                cache = ContentCacheManager.getCache(ContentType.GetETicketView, ticketParam);

                if(cache == null) {
                    pendingRequest = new ApiRequest(this, RequestType.GetBusETicket);
                    pendingRequest.send(ticketParam);
                    loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading_tickets));
                    return;
                }
                // Bus tickets keep their HTML in TicketView; failure is reported by status alone,
                // as for flights.
                BusETicketGetResponseModel busETicketGetResponseModel = JsonUtil.fromJson(cache.Content, new TypeToken<BusETicketGetResponseModel>(){}.getType());

                if(busETicketGetResponseModel.Status != ResponseStatus.Success) {
                    GeneralPLS.showResponseStatus(getActivity(), busETicketGetResponseModel.Status, null);
                    return;
                }

                webView.loadDataWithBaseURL(null, busETicketGetResponseModel.TicketView, "text/html", "UTF-8", null);
                break;
        }
    }
}
