/*
 * Static helpers for screens: they turn result statuses and service responses into dialogs or
 * toasts, switch the app locale, show date pickers that write the chosen dates back into views,
 * start URL, dialer and notification intents, cache search logs as JSON, and format labels and
 * numbers. Date views keep their state in tags: the default tag holds the date as epoch
 * milliseconds and tagAppLocale holds its AppLocale. setDateView, setDateText and
 * setDateFromPicker write these tags, and the picker methods read them back to choose the starting
 * date and calendar. Toasts, dpToPx and several string lookups use UserSession.current as their
 * context, so it must be set before they run. The two static picker fields let
 * showDatePickerForLocale skip opening a second picker of the same kind while one is still
 * visible.
 */
package com.garvevio.app.pls;

import android.support.customtabs.CustomTabsServiceConnection;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.DateSelectionListener;
import com.garvevio.app.bus.ClickAction;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.DateFormatType;
import com.garvevio.app.bus.PersianDate;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.MainActivity;
import com.garvevio.app.activities.UrlHandlerActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyPersianDatePicker;
import com.garvevio.app.pl.MySimpleDialog;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.MyDatePicker;
import com.garvevio.model.bus.BusSearch;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.bus.LocalSearchLog;
import com.garvevio.model.bus.TrainSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper methods for the presentation layer
 */
public class GeneralPLS {

    /**
     * The view only supplies the window token, so any view attached to the window that owns the
     * keyboard will do.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public static void resetEditText(Context context, MyEditText editText) {
    }

    /**
     * Sets the application locale for the given context
     */
    public static void setAppLocale(Context context, AppLocale appLocale) {
        // The locale is built from the short value alone, with no country part.
        Locale locale = new Locale(appLocale.getShortValue());
        // This changes the process-wide default locale, which default-locale formatting such as
        // the DecimalFormat in formatNumber then picks up.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // setLayoutDirection exists only from API 17, so older devices get the new locale but keep
        // their layout direction.
        if (Build.VERSION.SDK_INT >= 17)
            config.setLayoutDirection(locale);
        // After this, strings read through this context's resources come from the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The choice is also stored in the session and in IdGenerator, so code that reads either
        // of them sees the same locale as the resources.
        UserSession.appLocale = appLocale;
        IdGenerator.setActiveLocale(appLocale);
    }

    public static void openUrlActivity(Context context, String url) {
        // The URL travels as the intent's data for UrlHandlerActivity to read.
        Intent intent = new Intent(context, UrlHandlerActivity.class).setData(Uri.parse(url));
        context.startActivity(intent);

    }

    /**
     * The tab is launched asynchronously from the connection callback, so this method returns
     * before anything opens. When binding returns false or throws, the same url goes to
     * openExternalBrowser instead.
     */
    public static void openCustomTab(Context context, String ActivityClassName, String url) {
        AppLogger.log("show web view", url, LogLevel.Debug);
        try {
            // falls back to the external browser when the custom tabs service can't be bound
            if (!android.support.customtabs.CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName componentName, android.support.customtabs.CustomTabsClient customTabsClient) {
                    // A null callback means the session receives no navigation events.
                    android.support.customtabs.CustomTabsSession customTabsSession = customTabsClient.newSession(null);
                    android.support.customtabs.CustomTabsIntent.Builder intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder(customTabsSession);
                    // The toolbar uses the app's light primary color and shows the page title, and
                    // opening and closing use the slide animations.
                    intentBuilder.setToolbarColor(context.getResources().getColor(R.color.material_colorPrimaryLight));
                    intentBuilder.setShowTitle(true);
                    intentBuilder.setExitAnimations(context, R.anim.anim_slide_down_collapsed, R.anim.anim_slide_up);
                    intentBuilder.setStartAnimations(context, R.anim.anim_slide_up_collapsed, R.anim.anim_slide_down);
                    intentBuilder.build().launchUrl(context, Uri.parse(url));
                    // The connection unbinds itself right after its single launch, so each call
                    // holds its binding only until the tab is started.
                    context.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // A lost connection is only logged, and nothing is reopened.
                    AppLogger.log("load url in custom tabs failed", componentName.toString(), LogLevel.Debug);
                }
            })) {
                openExternalBrowser(context, url);
            }
        } catch (Exception e) {
            // Any exception thrown during binding also falls back to the external browser, after
            // an Error-level log.
            AppLogger.log("load url in custom tabs failed", e.getMessage(), LogLevel.Error);
            openExternalBrowser(context, url);
        }


    }

    /**
     * Both ids are resolved through the activity, so the strings come from its current locale.
     */
    public static void showErrorDialog(FragmentActivity activity, int title, int message) {
        showSimpleDialog(activity, activity.getString(title), activity.getString(message));
    }

    public static void showDialogMessage(FragmentActivity activity, int title, String message) {
        showSimpleDialog(activity, activity.getString(title), message);
    }

    /**
     * On Success, errorCode may be a BaseResponse whose own Status decides the outcome. On
     * ServiceError, an ApiError supplies the message. Any other object gets the generic text for
     * the status.
     */
    public static void handleResult(FragmentActivity activity, ResultStatus resultStatus, Object errorCode, boolean showSuccessMessage) {
        // This value is only consulted inside the Success branch, where it decides whether the
        // success dialog appears.
        boolean success = true;
        switch (resultStatus) {
            case Success:
                // Any object that is not a BaseResponse, including null, counts as success.
                if (errorCode instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) errorCode;
                    success = baseResponse.Status == ResponseStatus.Success;
                    if (!success)
                        showResponseStatus(activity, baseResponse.Status, baseResponse.EndUserMessage);
                }
                // Example: Success with a BaseResponse whose Status is not Success shows that
                // status through showResponseStatus, and no success dialog follows.
                if (success && showSuccessMessage)
                    showErrorDialog(activity, R.string.resultTitle, R.string.resultMessageSuccess);
                break;
            case ServiceError:
                if (errorCode != null && errorCode instanceof ApiError) {
                    ApiError httpError = (ApiError) errorCode;
                    //don't show error messages for token expiration
                    if (httpError.getStatusCode() != 401)
                        showDialogMessage(activity, R.string.resultTitle,
                                httpError.getErrorMessage());

                    // Leaving here means only values that are not an ApiError reach the generic
                    // server-error dialog, so a 401 ApiError shows nothing at all.
                    break;
                }
                showErrorDialog(activity, R.string.resultTitle, R.string.resultMessageServerError);
                break;
            case ConnectionError:
                showErrorDialog(activity, R.string.resultTitle, R.string.resultMessageConnectionError);
                break;
            case NetworkNotAvailable:
                showErrorDialog(activity, R.string.resultTitle, R.string.resultMessageNoInternet);
                break;
            case Failure:
                showErrorDialog(activity, R.string.resultTitle, R.string.resultMessageError);
                break;
        }
    }

    public static void showResponseError(FragmentActivity activity, BaseResponse BaseResponse) {
        // Status and EndUserMessage are read straight from the response object, so a null response
        // throws.
        showResponseStatus(activity, BaseResponse.Status, BaseResponse.EndUserMessage);
    }

    public static void showResponseStatus(FragmentActivity activity, ResponseStatus status, String message) {

        switch (status) {
            // Success always shows the fixed success dialog and ignores message.
            case Success:
                showErrorDialog(activity, R.string.resultTitleSuccess, R.string.resultMessageSuccess);
                break;
            // These two statuses show no dialog at all.
            case PriceChargeRequired:
            case BookWithPriceChange:
                break;
            default:
                // Without a message, the text is the generic error string, a space, and then the
                // status's enum name in square brackets.
                if (message == null)
                    showSimpleDialog(activity, null, activity.getString(R.string.resultMessageError) + " [" + status.name() + "]");
                else
                    showSimpleDialog(activity, null, message);
        }
    }

    public static void showMessage(FragmentActivity activity, String message) {
        showSimpleDialog(activity, null, message);
    }

    /**
     * Builds a dialog with a single OK button and passes the title through unchanged, even when it
     * is null. The fragment is shown with no tag, so each call adds its own dialog.
     */
    public static void showSimpleDialog(FragmentActivity activity, String title, String message) {
        SimpleDialog.Builder builder = new MySimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment dialogFragment) {
                super.onPositiveActionClicked(dialogFragment);
            }
        };
        builder.message(message)
                .title(title)
                .positiveAction(activity.getString(R.string.dialog_ok));

        // create dialog
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);

        // show dialog
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * The conversion uses the display metrics of UserSession.current. Example: 8 dp on a screen
     * with density 2.0 gives 16.0 px.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, UserSession.current.getResources().getDisplayMetrics());
    }

    /**
     * Sets the recycler height to fit its items
     *
     * @param recycler recycler to fit
     */
    public static void fitRecyclerHeight(RecyclerView recycler) {
        // The height is estimated from one sample item plus its margins, except in the vertical
        // list case, which sums the children the recycler holds.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // With no adapter attached, the height is left as it was.
        if (adapter == null)
            return;
        int childHeight = 0;
        // The width spec takes the recycler's current width in UNSPECIFIED mode, so the sample
        // item is not held to that width.
        int spec = View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.UNSPECIFIED);
        // A zero item count gives a fixed height of 100 px.
        if (adapter.getItemCount() == 0)
            childHeight = 100;
        else {
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            // A newly created holder of view type 1 stands in for every row, so the adapter must
            // be able to create that view type.
            final View childView = adapter.createViewHolder(recycler, 1).itemView;
            // A height spec of 0 means UNSPECIFIED with size 0, so the item takes its natural
            // height. Its layout params must be MarginLayoutParams, or the cast on the next line
            // throws.
            childView.measure(spec, 0);
            //margins are not part of the measured height, so they are added manually
            int margins = ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).topMargin + ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).bottomMargin;
            // The match is on the exact class name, so a subclass of a listed manager falls
            // through and, like the staggered grid, leaves the height at 0.
            switch (layoutManager.getClass().getName()) {
                case ("android.support.v7.widget.LinearLayoutManager"):
                    int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                    // A horizontal list is a single row. Example: an item measured at 48 px with 8
                    // px top and bottom margins gives 64 px.
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        int height = childView.getMeasuredHeight();
                        childHeight = height + margins;
                    } else {
                        int totalHeight = 0;
                        // A vertical list re-measures the recycler at its measured width with
                        // unbounded height, then sums the heights of the child views it holds.
                        // Margins are not added in this case.
                        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        for (int i = 0; i < recycler.getChildCount(); i++) {
                            totalHeight += recycler.getChildAt(i).getHeight();
                        }
                        childHeight = totalHeight;
                    }
                    break;
                case ("android.support.v7.widget.GridLayoutManager"):
                    // Rows are rounded up. Example: 7 items and 3 spans give 3 rows, so the height
                    // is 3 × (sample height + margins).
                    int numOfItems = (int) Math.ceil((double) adapter.getItemCount() / (double) ((GridLayoutManager) layoutManager).getSpanCount());
                    int h = childView.getMeasuredHeight();
                    childHeight = (h + margins) * numOfItems;
                    break;
                case ("android.support.v7.widget.StaggeredGridLayoutManager"):
                    //staggered grids are not measured
                    break;
            }
        }
        // The new height is written into the existing layout params without a layout request, so
        // it shows on the next layout pass; the params must not be null.
        recycler.getLayoutParams().height = childHeight;
    }

    public static void applyFont(TextView tv) {
        // The typeface is loaded from assets/fonts/, under the name in R.string.font_name, on
        // every call.
        Typeface tf = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/" + UserSession.current.getString(R.string.font_name));
        // The view keeps its current style, such as bold or italic, or gets NORMAL if it has no
        // typeface yet.
        int style = tv.getTypeface() == null ? Typeface.NORMAL : tv.getTypeface().getStyle();
        tv.setTypeface(tf, style);
    }

    public static void sendSyncResponse(SyncCode syncCode, String syncParam) {
        // Receivers must listen for the action "Syncer_Response" and read the code value under
        // "Code" and the parameter under "Param".
        Intent intentResponse = new Intent("Syncer_Response");
        intentResponse.putExtra("Code", syncCode.getValue());
        intentResponse.putExtra("Param", syncParam);
        UserSession.current.sendBroadcast(intentResponse);
    }

    /**
     * Underlines the text of a text view
     */
    public static void setUnderlinedText(MyTextView textView, CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        // The underline covers every character of the text.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView.setText(spannableString);
    }

    /**
     * Toast counterpart of showResponseStatus. Unlike the dialog version, PriceChargeRequired and
     * BookWithPriceChange get the error toast here, and no space comes before the bracketed status
     * name.
     */
    public static void showStatusToast(ResponseStatus status, String message) {
        switch (status) {
            case Success:
                showToast(R.string.resultMessageSuccess, Toast.LENGTH_LONG);
                break;
            default:
                if (message == null)
                    showToastText(UserSession.current.getString(R.string.resultMessageError) + "[" + status.name() + "]", Toast.LENGTH_LONG);
                else
                    showToastText(message, Toast.LENGTH_LONG);
        }
    }

    public static void updateDatePickerView(com.rey.material.app.DatePickerDialog datePickerDialog, View view, AppLocale appLocale) {
        // Passes its arguments straight on to setDateFromPicker.
        setDateFromPicker(datePickerDialog, view, appLocale);
    }

    public static void showToast(int resourceId, int duration) {
        // Both toast helpers use UserSession.current as their context, so they need no activity,
        // but the session context must be set.
        Toast.makeText(UserSession.current, resourceId, duration).show();
    }

    public static void showToastText(String message, int duration) {
        Toast.makeText(UserSession.current, message, duration).show();
    }

    public static void dialPhone(String phoneNumber, Context context) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the intent, startActivity throws; the error is logged and the
            // generic error toast is shown.
            AppLogger.log("call phone failed!", e.toString(), LogLevel.Error);
            showErrorToast();
        }
    }

    public static void showNotification(String title, String text, int id, Context context, boolean disableVibrate, String url) {
        try {
            Intent notificationIntent;
            // With a non-empty url, a tap opens UrlHandlerActivity with that url. Otherwise it
            // opens MainActivity, with the title and text passed as extras.
            if (url != null && !url.isEmpty()) {
                notificationIntent = new Intent(context, UrlHandlerActivity.class);
                notificationIntent.setAction(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(url));
                // CLEAR_TOP closes any activities above the target if the target is already in the
                // task.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //return data for notification
                notificationIntent.putExtra("Title", title);
                notificationIntent.putExtra("Message", text);
            }

            // id is also the request code. An equal pending intent already registered under the
            // same id is kept, with its extras replaced by the new ones.
            PendingIntent tmpIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Auto-cancel removes the notification once it is tapped, and the text doubles as the
            // ticker.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setTicker(text)
                    .setContentIntent(tmpIntent);
            // Sound and vibration are switched together, so disableVibrate also silences the
            // notification. The pattern {0, 1000} means no delay, then 1000 ms of vibration.
            if (!disableVibrate) {
                notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                notificationBuilder.setVibrate(new long[]{0, 1000});
            }

            // Posting again with the same id replaces the earlier notification with that id.
            notificationManager.notify(id, notificationBuilder.build());
        } catch (Exception e) {
            // Every exception is logged and swallowed, so callers never see a failure.
            AppLogger.log("send notification failed!", e.toString(), LogLevel.Error);
        }
    }

    /**
     * Holds the last Persian picker created by showDatePickerForLocale; it is checked there so a
     * second one is not opened while this one is visible.
     */
    public static MyPersianDatePicker persianDatePicker;

    /**
     * Holds the last English picker dialog from showDatePickerForLocale and guards against a
     * second one in the same way.
     */
    public static DialogFragment dialogFragment;

    /**
     * Shows the date in the view and stores it with its locale as tags
     *
     * @param showEnglish also shows the date in English below it
     */
    public static void setDateView(Date date, View dateView, AppLocale locale, boolean showEnglish) {
        // A null date leaves both the text and the tags untouched.
        if (date == null)
            return;
        String dateStr = DateFormatter.format(date, DateFormatType.YYYYMMDD, locale);
        if (dateView instanceof MyTextView) {
            MyTextView myTextView = (MyTextView) dateView;
            myTextView.setText(dateStr);
            // With showEnglish, the text becomes the date in the given locale, a line break, and
            // then the English date in parentheses.
            if (showEnglish)
                myTextView.setText(myTextView.getText() + "\n(" + DateFormatter.format(date, DateFormatType.YYYYMMDD, AppLocale.English) + ")");
        } else if (dateView instanceof MyEditText) {
            MyEditText myEditText = (MyEditText) dateView;
            myEditText.setText(dateStr);
            if (showEnglish)
                myEditText.setText(myEditText.getText() + "\n(" + DateFormatter.format(date, DateFormatType.YYYYMMDD, AppLocale.English) + ")");
        }
        // Tags are set for any view type, even one that received no text: the epoch milliseconds
        // as a Long in the default tag and the locale under tagAppLocale. The picker methods cast
        // the default tag back to long.
        dateView.setTag(date.getTime());
        dateView.setTag(R.id.tagAppLocale, locale);
    }

    /**
     * Toast version of handleResult that also reports the outcome. It returns true only for
     * Success when errorCode is not a BaseResponse, or is one whose Status is Success; every other
     * status returns false.
     */
    public static boolean handleResponse(ResultStatus resultStatus, Object errorCode, boolean showSuccessMessage) {
        Context context = UserSession.current;
        boolean success = false;
        // 0 means no toast at the end. ServiceError shows its own toast and leaves this at 0.
        int resultMessageId = 0;
        switch (resultStatus) {
            case Success:
                if (errorCode instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) errorCode;
                    success = baseResponse.Status == ResponseStatus.Success;
                    if (!success)
                        showStatusToast(baseResponse.Status, baseResponse.EndUserMessage);
                } else
                    success = true;
                if (success && showSuccessMessage)
                    resultMessageId = R.string.resultMessageSuccess;
                break;
            case ServiceError:
                if (errorCode != null && errorCode instanceof ApiError) {
                    ApiError httpError = (ApiError) errorCode;
                    //don't show error messages for token expiration
                    if (httpError.getStatusCode() != 401)
                        showToastText(httpError.getErrorMessage(),
                                Toast.LENGTH_LONG);

                } else {
                    showToast(R.string.resultMessageServerError,
                            Toast.LENGTH_LONG);
                }
                break;
            case ConnectionError:
                resultMessageId = R.string.resultMessageConnectionError;
                break;
            case NetworkNotAvailable:
                resultMessageId = R.string.resultMessageNoInternet;
                break;
            case Failure:
                resultMessageId = R.string.resultMessageError;
                break;
        }
        if (resultMessageId != 0)
            Toast.makeText(context, resultMessageId, Toast.LENGTH_LONG).show();
        return success;
    }

    /**
     * Anything that is not an ApiError goes through getResultMessages, and the null it returns for
     * Success without showSuccessMessage shows nothing.
     */
    public static void showResultToast(Context context, ResultStatus resultStatus, Object errorCode, boolean showSuccessMessage) {
        // An ApiError is shown by its own message whatever resultStatus says, even for a 401.
        // Only messages[1] is toasted.
        String[] messages = errorCode != null && errorCode instanceof ApiError
                ? new String[]{"Error " + (((ApiError) errorCode).getStatusCode()), ((ApiError) errorCode).getErrorMessage()}
                : getResultMessages(context, resultStatus, errorCode, showSuccessMessage);
        if (messages != null)
            Toast.makeText(context, messages[1], Toast.LENGTH_LONG).show();
    }

    /**
     * Returns a pair of strings, the title and then the message. The title is the error title
     * unless the Success or default branch changes it, and the array is null only for Success
     * without showSuccessMessage.
     */
    public static String[] getResultMessages(Context context, ResultStatus resultStatus, Object errorCode, boolean showSuccessMessage) {

        int resultTitleId = R.string.resultTitleError, resultMessageId;
        switch (resultStatus) {
            case Success:
                if (showSuccessMessage) {
                    resultTitleId = R.string.resultTitle;
                    resultMessageId = R.string.resultMessageSuccess;
                } else
                    return null;
                break;
            case ServiceError:
                resultMessageId = R.string.resultMessageServerError;
                break;
            case ConnectionError:
                resultMessageId = R.string.resultMessageConnectionError;
                break;
            case NetworkNotAvailable:
                resultMessageId = R.string.resultMessageNoInternet;
                break;
            case Failure:
                resultMessageId = R.string.resultMessageError;
                break;
            default:
                // Any status not listed above gets the plain title, with the success title string
                // as its message.
                resultTitleId = R.string.resultTitle;
                resultMessageId = R.string.resultTitleSuccess;
                break;
        }
        return new String[]{context.getString(resultTitleId), context.getString(resultMessageId)};
    }

    public static void openUrl(String url, Context context) {
        try {
            if ((!url.startsWith("http://"))
                    && (!url.startsWith("https://")))
                url = "http://" + url;
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent start from a context that is not an activity.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } catch (Exception e) {
            // A failed start is logged and shown as the generic error toast.
            AppLogger.log("open url failed!", e.toString(), LogLevel.Error);
            showErrorToast();
        }
    }

    /**
     * Only a MyTextView or MyEditText gets the text and the date tag from getDate(); any other
     * view receives only the locale tag.
     */
    public static void setDateFromPicker(com.rey.material.app.DatePickerDialog datePickerBuilder, View dateView, AppLocale appLocale) {
        // English digits, with the second and third fields zero-padded and the middle one raised
        // by 1. Example: year 2020, month 2, day 7 gives "2020/03/07".
        String dateString = String.format(Locale.ENGLISH, "%d/%02d/%02d", datePickerBuilder.getYear(), datePickerBuilder.getMonth() + 1, datePickerBuilder.getDay());
        if (dateView instanceof MyTextView) {
            ((MyTextView) dateView).setText(dateString);
            dateView.setTag(datePickerBuilder.getDate());
        } else if (dateView instanceof MyEditText) {
            ((MyEditText) dateView).setText(dateString);
            dateView.setTag(datePickerBuilder.getDate());
        }
        dateView.setTag(R.id.tagAppLocale, appLocale);
    }

    /**
     * Shows the date range picker for the given views
     */
    public static void showPersianOrEnglishDatePicker(Context context, FragmentManager fragmentManager, View inTextView, View outTextView, Date min, Date max, Date selected, AppLocale activeAppLocale, boolean externalPickerClick, int selectedTabIndex, boolean setUseSourceOrDestViewHeight, ClickAction clickAction) {
        // Same result as showRangeDatePicker: round-trip labels on and no title or caption ids.
        showRangeDatePickerFull(fragmentManager, inTextView, outTextView, min, max, selected, activeAppLocale, externalPickerClick, selectedTabIndex, true, null, null, null, setUseSourceOrDestViewHeight, clickAction);
    }


    /**
     * Shows a Persian or English date picker for the view, depending on the locale stored in its tag
     *
     * @param selectedDate  Default date selected in the picker if tag not specified
     * @param forceAppLocle forces the picker to use activeAppLocale
     */
    public static void showDatePickerForLocale(Context context, FragmentManager fragmentManager, View dateView, Date sourceDate, Date destDate, Date selectedDate, AppLocale activeAppLocale, boolean forceAppLocle) {
        // The locale stored with the view wins unless it is missing or forceAppLocle is set. The
        // two language-switch paths below pass true so the other calendar opens.
        AppLocale appLocale = (AppLocale) dateView.getTag(R.id.tagAppLocale);
        appLocale = (appLocale == null || forceAppLocle ? activeAppLocale : appLocale);
        switch (appLocale) {
            case Persian:
                // Returns early while a Persian picker from an earlier call is still visible.
                if (persianDatePicker != null && persianDatePicker.isVisible())
                    return;

                //convert gregorian date to persian date
                PersianDate ref = new PersianDate(selectedDate);
                // The view's own date tag, when present, replaces selectedDate as the starting
                // date.
                if (dateView.getTag() != null)
                    ref = new PersianDate(new Date((long) dateView.getTag()));
                // The month is made zero-based for the picker, and setDateText adds the 1 back
                // when a date is chosen.
                int year = ref.getYear(), month = ref.getMonth() - 1, day = ref.getDay();
                //create an instance and show
                persianDatePicker = MyPersianDatePicker.create((DatePickerDialog.OnDateSetListener) (view, selectedYear, monthOfYear, dayOfMonth) ->
                        GeneralPLS.setDateText(selectedYear, monthOfYear, dayOfMonth, dateView), year, month, day);

                //set the minimum date
                ref = new PersianDate(sourceDate);
                // In this branch sourceDate always becomes the lower bound, whether or not
                // destDate is given.
                com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar minDate = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
                minDate.setPersianDate(ref.getYear(), ref.getMonth() - 1, ref.getDay());
                persianDatePicker.setMinDate(minDate);
                int minYear = minDate.getPersianYear();
                // Without destDate, the year list ends at the starting date's year. Example: a
                // minimum in 1398 and a start in 1400 give the years 1398 through 1400.
                int maxYear = year;
                //set the maximum date if not null
                if (destDate != null) {
                    ref = new PersianDate(destDate);
                    com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar maxDate = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
                    maxDate.setPersianDate(ref.getYear(), ref.getMonth() - 1, ref.getDay());
                    persianDatePicker.setMaxDate(maxDate);
                    maxYear = maxDate.getPersianYear();
                }
                persianDatePicker.setYearRange(minYear, maxYear);
                persianDatePicker.show(fragmentManager, null);
                // The listener is set after show. Its button dismisses the Persian picker and
                // reopens the same view in the English picker, with the locale forced.
                persianDatePicker.setConfirmListener(picker -> {
                    picker.dismiss();
                    //try next locale
                    showDatePickerForLocale(context, fragmentManager, dateView, sourceDate, destDate, selectedDate, AppLocale.English, true);
                });
                break;
            case English:
                // Same single-instance guard as the Persian branch, using the English
                // dialogFragment field.
                if (dialogFragment != null && dialogFragment.isVisible())
                    return;
                com.rey.material.app.DatePickerDialog.Builder literalBuilder = new com.rey.material.app.DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {//ok
                        com.rey.material.app.DatePickerDialog datePickerDialog = (com.rey.material.app.DatePickerDialog) fragment.getDialog();
                        // OK writes the date through setDateFromPicker with English as the stored
                        // locale; cancel keeps the builder's default behavior.
                        updateDatePickerView(datePickerDialog, dateView, AppLocale.English);
                        super.onPositiveActionClicked(fragment);
                    }

                    @Override
                    public void onNeutralActionClicked(DialogFragment fragment) {//change language
                        fragment.dismiss();
                        // The neutral button switches calendars: it closes this dialog and reopens
                        // the view in the Persian picker, with the locale forced.
                        showDatePickerForLocale(context, fragmentManager, dateView, sourceDate, destDate, selectedDate, AppLocale.Persian, true);
                    }

                };

                literalBuilder
                        .positiveAction(context.getResources().getString(R.string.dialog_ok))
                        .negativeAction(context.getResources().getString(R.string.dialog_cancel))
                        .neutralAction(context.getResources().getString(R.string.general_persianDateSelect));
                // The range is set only when destDate is given; otherwise the picker keeps its
                // default range.
                if (destDate != null)
                    literalBuilder.dateRange(sourceDate.getTime(), destDate.getTime());
                // Starts from the view's date tag if there is one, otherwise from selectedDate,
                // which must then be non-null.
                literalBuilder.date(dateView.getTag() != null ? (long) dateView.getTag() : selectedDate.getTime());
                // Kept in the static field so the guard above can see it on the next call.
                dialogFragment = DialogFragment.newInstance(literalBuilder);
                dialogFragment.show(fragmentManager, null);
                break;
        }
    }

    public static void setDateText(int year, int month, int day, View inTextView) {
        // Example: year 1399, zero-based month 0 and day 5 give "1399/01/05". That text is parsed
        // back by DateFormatter.parseDate to get the milliseconds for the tag, and the locale tag
        // is always Persian.
        String dateString = String.format(Locale.ENGLISH, "%d/%02d/%02d", year, month + 1, day);
        if (inTextView instanceof MyTextView) {
            ((MyTextView) inTextView).setText(dateString);
        } else if (inTextView instanceof MyEditText) {
            ((MyEditText) inTextView).setText(dateString);
        }
        inTextView.setTag(DateFormatter.parseDate(dateString).getTime());
        inTextView.setTag(R.id.tagAppLocale, AppLocale.Persian);
    }

    /**
     * Shows the date range picker
     */
    public static void showRangeDatePicker(FragmentManager fragmentManager, View inTextView, View outTextView, Date min, Date max, Date selected, AppLocale activeAppLocale, boolean externalPickerClick, int selectedTabIndex, boolean setUseSourceOrDestViewHeight, ClickAction clickAction) {
        // Passes through to showRangeDatePickerFull with round-trip labels on and no title or
        // caption ids.
        showRangeDatePickerFull(fragmentManager, inTextView, outTextView, min, max,
                selected, activeAppLocale, externalPickerClick, selectedTabIndex, true, null, null, null, setUseSourceOrDestViewHeight, clickAction);
    }

    public static void showSingleDatePicker(FragmentManager fragmentManager, View dateView, Date min, Date max, Date selected, AppLocale activeAppLocale, Integer dialogTitleId) {
        AppLocale appLocale = (AppLocale) dateView.getTag(R.id.tagAppLocale);
        // Unlike the range picker, the locale stored with the view always wins over
        // activeAppLocale here.
        appLocale = (appLocale != null ? appLocale : activeAppLocale);

        // A stored date tag takes priority over selected as the starting date.
        Date tag = dateView.getTag() != null ? new Date((long) dateView.getTag()) : selected;

        MyDatePicker.DatePickerBuilder datePickerBuilder = new MyDatePicker.DatePickerBuilder();
        // The view id is used as the request code that the builder hands to the listener.
        datePickerBuilder.setRequestCode(dateView.getId());
        datePickerBuilder.setDepartureDateAndLocale(tag, appLocale);
        datePickerBuilder.setMinDate(min);
        datePickerBuilder.setMaxDate(max);
        // activeAppLocale sets the picker's own language, which is separate from the date's locale
        // given above.
        datePickerBuilder.setLocale(activeAppLocale);
        datePickerBuilder.setTripMode(TripMode.Oneway);
        datePickerBuilder.setInlineMode(true);
        datePickerBuilder.setSelectedTab(0);
        datePickerBuilder.setTextEnabled(false);
        datePickerBuilder.setTitleResId(dialogTitleId);
        // Both callbacks write into the same view; for a range, only the departure date is kept.
        MyDatePicker datePicker = datePickerBuilder.build(new DateSelectionListener() {
            @Override
            public void onDateSelected(int requestId, Date dateTime, AppLocale dateTimeLocale) {
                setDateView(dateTime, dateView, dateTimeLocale, false);
            }

            @Override
            public void onDateRangeSelected(int requestId, Date departureDateTime, AppLocale departureDateLocale, Date returnDateTime, AppLocale returnDateLocale) {
                setDateView(departureDateTime, dateView, departureDateLocale, false);
            }
        });

        datePicker.show(fragmentManager, "date");
    }

    /**
     * Shows the date range picker
     */
    public static void showRangeDatePickerFull(FragmentManager fragmentManager, View inTextView, View outTextView, Date min, Date max, Date selected, AppLocale activeAppLocale, boolean externalPickerClick, int selectedTabIndex, boolean twoWayLabel, Integer dialogTitleId, Integer inTextViewCaptionId, Integer outTextViewCaptionId, boolean setUseSourceOrDestViewHeight, ClickAction clickAction) {
        // A non-null outTextView switches the picker to round-trip mode.
        TripMode tripMode = outTextView != null ? TripMode.RoundTrip : TripMode.Oneway;

        AppLocale inAppLocale = (AppLocale) inTextView.getTag(R.id.tagAppLocale);
        // externalPickerClick makes both views ignore their stored locales and use
        // activeAppLocale.
        inAppLocale = inAppLocale != null && !externalPickerClick ? inAppLocale : activeAppLocale;
        Date inDate = inTextView.getTag() != null ? new Date((long) inTextView.getTag()) : selected;

        Date outDate = null;
        AppLocale outAppLocale = null;
        if (outTextView != null) {
            // The return date and its locale are read only when the out view already holds a date
            // tag; otherwise the return date stays null.
            if (outTextView.getTag() != null) {
                outDate = new Date((long) outTextView.getTag());
                outAppLocale = (AppLocale) outTextView.getTag(R.id.tagAppLocale);
            }
        }
        outAppLocale = outAppLocale == null || externalPickerClick ? activeAppLocale : outAppLocale;

        MyDatePicker.DatePickerBuilder datePickerBuilder = new MyDatePicker.DatePickerBuilder();
        // The departure view's id becomes the request code.
        datePickerBuilder.setRequestCode(inTextView.getId());
        datePickerBuilder.setDepartureDateAndLocale(inDate, inAppLocale);
        datePickerBuilder.setReturnDateAndLocale(outDate, outAppLocale);
        datePickerBuilder.setMinDate(min);
        datePickerBuilder.setMaxDate(max);
        datePickerBuilder.setLocale(activeAppLocale);
        datePickerBuilder.setTripMode(tripMode);
        datePickerBuilder.setSelectedTab(selectedTabIndex);
        datePickerBuilder.setTextEnabled(twoWayLabel);
        datePickerBuilder.setTitleResId(dialogTitleId);
        datePickerBuilder.setDepartureLabelResId(inTextViewCaptionId);
        datePickerBuilder.setReturnLabelResId(outTextViewCaptionId);
        MyDatePicker datePicker = datePickerBuilder.build(new DateSelectionListener() {
            @Override
            public void onDateSelected(int requestId, Date dateTime, AppLocale dateTimeLocale) {
                // setUseSourceOrDestViewHeight is passed as setDateView's showEnglish flag, so
                // true adds the English date line to the view.
                GeneralPLS.setDateView(dateTime, inTextView, dateTimeLocale, setUseSourceOrDestViewHeight);
                // clickAction runs only after a single date is chosen, not after a range.
                if (clickAction != null)
                    clickAction.onClick(inTextView);
            }

            @Override
            public void onDateRangeSelected(int requestId, Date departureDateTime, AppLocale departureDateLocale, Date returnDateTime, AppLocale returnDateLocale) {
                GeneralPLS.setDateView(departureDateTime, inTextView, departureDateLocale, setUseSourceOrDestViewHeight);
                // In round-trip mode, each view gets its own date and locale tags.
                GeneralPLS.setDateView(returnDateTime, outTextView, returnDateLocale, setUseSourceOrDestViewHeight);
            }
        });

        datePicker.show(fragmentManager, "date");
    }

    public static void showErrorToast() {
        showToast(R.string.resultMessageError, Toast.LENGTH_LONG);
    }

    public static void showGenericError() {
        showToast(R.string.resultMessageGenericError, Toast.LENGTH_LONG);
    }

    /**
     * Every product's log is stored under ContentType.FlightSearchLog, told apart by the product's
     * value as the key string, and a missing entry gives null.
     */
    public static <T extends LocalSearchLog> T loadFromSQLiteCache(ProductType flightType) {
        ContentCache contentCache = ContentCacheManager.getCache(ContentType.FlightSearchLog, String.valueOf(flightType.getValue()));
        if (contentCache == null)
            return null;

        // The result is cast unchecked, so the caller's T must match the type chosen below.
        com.google.gson.reflect.TypeToken typeToken;
        Type tType;
        // Train, Hotel and Bus map to their own search types; any other product is parsed as
        // FlightSearch.
        switch (flightType) {
            case Train:
                typeToken = new com.google.gson.reflect.TypeToken<TrainSearch>() {
                };
                tType = typeToken.getType();
                break;
            case Hotel:
                typeToken = new com.google.gson.reflect.TypeToken<HotelSearch>() {
                };
                tType = typeToken.getType();
                break;
            case Bus:
                typeToken = new com.google.gson.reflect.TypeToken<BusSearch>() {
                };
                tType = typeToken.getType();
                break;
            default:
                typeToken = new com.google.gson.reflect.TypeToken<FlightSearch>() {
                };
                tType = typeToken.getType();
                break;
        }
        //noinspection unchecked
        return (T) JsonUtil.fromJson(contentCache.Content, tType);
    }

    public static <T> T loadFromSQLiteCache(long contentCacheId) {
        // The entry is looked up by id, and its type comes from Tag, which saveToSQLiteCache
        // writes as the product value in decimal. A missing entry or a null Tag gives null.
        ContentCache contentCache = ContentCacheManager.get(contentCacheId);
        if (contentCache != null && contentCache.Tag != null) {
            // A Tag that is not numeric makes parseInt throw NumberFormatException.
            ProductType flightType = ProductType.fromValue(Integer.parseInt(contentCache.Tag));
            com.google.gson.reflect.TypeToken typeToken;
            Type tType;
            switch (flightType) {
                case Train:
                    typeToken = new com.google.gson.reflect.TypeToken<TrainSearch>() {
                    };
                    tType = typeToken.getType();
                    break;
                case Hotel:
                    typeToken = new com.google.gson.reflect.TypeToken<HotelSearch>() {
                    };
                    tType = typeToken.getType();
                    break;
                case Bus:
                    typeToken = new com.google.gson.reflect.TypeToken<BusSearch>() {
                    };
                    tType = typeToken.getType();
                    break;
                default:
                    typeToken = new com.google.gson.reflect.TypeToken<FlightSearch>() {
                    };
                    tType = typeToken.getType();
                    break;
            }
            return JsonUtil.fromJson(contentCache.Content, tType);
        }
        return null;
    }

    /**
     * Always saves a new entry dated now and tagged with the product value, so both loaders can
     * find and type it. It returns whatever ContentCacheManager.save returns.
     */
    public static <T extends LocalSearchLog> long saveToSQLiteCache(T searchLog, ProductType flightType) {
        ContentCache contentCache = new ContentCache();
        contentCache.setType(ContentType.FlightSearchLog);
        contentCache.Tag = String.valueOf(flightType.getValue());
        contentCache.CreateDate = new Date(System.currentTimeMillis());
        contentCache.Content = JsonUtil.toJson(searchLog, new com.google.gson.reflect.TypeToken<T>() {
        }.getType());
        return ContentCacheManager.save(contentCache);
    }

    public static Integer getCountMessageId(int adultCount, int childCount, int infantCount) {
        // The checks run in order and the first match wins. Example: 2 adults, 5 children and 0
        // infants give a total of 7, not over 9; 2 is not below 0; but 4 is below 5, so
        // resultMessageSeatsLeft is returned. null means no rule matched.
        if (adultCount + childCount + infantCount > 9)
            return R.string.resultMessageManySeatsLeft;
        if (adultCount < infantCount)
            return R.string.resultMessageFewSeatsLeft;
        if (adultCount * 2 < childCount)
            return R.string.resultMessageSeatsLeft;
        return null;
    }

    public static void openExternalBrowser(Context context, String url) {
        try {
            // Unlike openUrl, the url is used exactly as given and no NEW_TASK flag is added.
            Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(serviceIntent);
        } catch (Exception e) {
            // The url is included in the log message, and the user sees the generic error toast.
            AppLogger.log("open external browser failed | " + url, e.getMessage(), LogLevel.Error);
            showErrorToast();
        }
    }

    public static String formatCurrency(double value) {
        // The currency label is appended with no separator.
        return formatNumber(value) + UserSession.current.getString(R.string.general_rialCurrency);
    }

    public static String getPassengerCountLabel(Context context, int count) {
        String[] passengerCounts = context.getResources().getStringArray(R.array.passengerCounts);
        // Counts from 1 up to the array length map to entry count-1. Example: with 9 entries, 3
        // gives passengerCounts[2], while 0 or 10 come back as "0" or "10".
        return (count > 0 && count < passengerCounts.length + 1 ? passengerCounts[count - 1] : String.valueOf(count));
    }

    public static String getCabinLabel(Context context, CabinType cabinType) {
        int cabinId;
        // Any cabin type other than the three listed gets the economy label.
        switch (cabinType) {
            case Business:
                cabinId = R.string.cabinClassLabelBusiness;
                break;
            case Premium:
                cabinId = R.string.cabinClassLabelPremium;
                break;
            case First:
                cabinId = R.string.cabinClassLabelFirst;
                break;
            default:
                cabinId = R.string.cabinClassLabelEconomy;
        }
        return context.getString(cabinId);
    }

    public static String getCoupeLabel(Context context, TrainCoupeType coupeType) {
        int coupeId;
        // Any coupe type other than the two listed gets the "any" label.
        switch (coupeType) {
            case MenOnly:
                coupeId = R.string.coupeLabelMenOnly;
                break;
            case WomenOnly:
                coupeId = R.string.coupeLabelWomenOnly;
                break;
            default:
                coupeId = R.string.coupeLabelAny;
        }
        return context.getString(coupeId);
    }

    public static String getBookStatusText(FlightBookStatus flightBookStatus) {
        String text;
        // Only ProviderRegistrationSuccess has localized text; every other status shows its enum
        // name.
        switch (flightBookStatus) {
            case ProviderRegistrationSuccess:
                text = UserSession.current.getString(R.string.bookStatusSuccess);
                break;
            default:
                text = flightBookStatus.name();
        }
        return text;
    }

    public static String formatTenth(double value) {
        // The value is divided by 10 before formatting. Example: 125000 becomes "12,500" followed
        // by the currency label.
        return formatCurrency(value / 10);
    }

    public static String formatNumber(double money) {
        // Groups thousands and shows no fraction, which DecimalFormat rounds half-even: 1234.5
        // gives "1,234" and 1235.5 gives "1,236". The separators follow the default locale that
        // setAppLocale sets.
        return new DecimalFormat("###,###").format(money);
    }

    public static void showSoftKeyboard(Context context, View searchEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so a keyboard that is already showing gets hidden; SHOW_FORCED
        // keeps a shown keyboard up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void openBlankPage(Context context, String param) {
        // BlankActivity receives the ShowPage code under "Code" and the page parameter under
        // "Param". SINGLE_TOP makes an instance already on top receive the intent through
        // onNewIntent instead of a new instance starting.
        context.startActivity(new Intent(context, BlankActivity.class)
                .putExtra("Code", ActivityCode.ShowPage.getValue())
                .putExtra("Param", param)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        );
    }

}
