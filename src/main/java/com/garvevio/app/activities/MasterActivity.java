/*
 * Runs a base screen that shows one fragment at a time in the content container and keeps its own
 * ordered list of the fragments it has pushed. It also manages a toolbar whose menu icon switches
 * between a burger and a back arrow, and a static navigation drawer whose items follow the login
 * state. A push replaces the visible fragment, appends it to fragmentStack and refreshes the title
 * and icon from that fragment's arguments. onBackPressed and popFragment walk back down the same
 * list. The list is saved as class names plus arguments and rebuilt on create. A static broadcast
 * receiver, registered in onCreate, reacts to sync codes by refreshing the drawer or loading the
 * user's balance into it.
 */
package com.garvevio.app.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.SettingKey;
import com.garvevio.app.bus.ConfigReader;
import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.NetworkChecker;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.BackHandler;

import com.balysv.materialmenu.MaterialMenuView;
import com.garvevio.app.R;
import com.garvevio.app.bus.FragStateHolder;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MySimpleDialog;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.user.ProfileFragment;
import com.garvevio.app.pl.user.UserPaymentListFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.enums.TokenEnum;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;

public class MasterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * While this is set, onResume compares it with the resumed instance's class name. An instance
     * that matches clears it, and any other instance finishes itself, so screens above the named
     * one close as each resumes in turn.
     */
    public static String pendingActivityName;
    /**
     * Fragments in push order; the last entry is the visible one, and onSaveInstanceState
     * serializes the whole list.
     */
    public ArrayList<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Index of currentFragment in fragmentStack, reset to size - 1 after each push and each pop
     * that leaves entries.
     */
    public int currentIndex;
    public Fragment currentFragment;
    public String currentTitle;
    /**
     * Query text handed to the current ListFragment when a Wait response arrives in onResponse.
     */
    public String listTitle;
    public MaterialMenuView menuView;
    public Toolbar toolbar;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Static so the static drawer helpers and uiActionReceiver can reach it; it holds the drawer
     * of whichever activity last ran initDrawer and stays null until then.
     */
    public static DrawerLayout drawerLayout;
    /**
     * Per-instance flag, so each newly created activity registers the shared static receiver once
     * under its own context.
     */
    public boolean receiverRegistered;

    public ApiRequest pendingRequest = null;

    public static DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
    /**
     * Entry point used by uiActionReceiver when a login or logout code arrives.
     */
    public static void refreshDrawerMenu() {

        updateDrawerMenu();
    }

    /**
     * Needs drawerLayout to be set: initDrawer calls it right after assigning the field, and the
     * receiver checks getDrawerLayout first. When logged in it shows the account items and the
     * user name and hides the login entry; otherwise it does the reverse.
     */
    public static void updateDrawerMenu() {

        if (UserSession.isLoggedIn()) {

            drawerLayout.findViewById(R.id.drawer_login_account).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_content_user).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_profile_setting).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_logout).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_bookings).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_paymentList).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_add_traveler).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_item_lottery).setVisibility(View.VISIBLE);
            ((MyTextView) drawerLayout.findViewById(R.id.profile_name_txt)).setText(UserSession.userName);

            // uiActionReceiver handles this code by requesting the user's balance and writing it
            // into the drawer, so each refresh while logged in also triggers a balance request.
            GeneralPLS.sendSyncResponse(SyncCode.UpdateCredit, null); //update credit
        }
        else {

            drawerLayout.findViewById(R.id.drawer_login_account).setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_content_user).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_profile_setting).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_logout).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_bookings).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_paymentList).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_add_traveler).setVisibility(View.GONE);
            drawerLayout.findViewById(R.id.drawer_item_lottery).setVisibility(View.GONE);
        }

        drawerLayout.requestLayout(); // redraw screen
    }

    /**
     * Pushes the list without clearing the stack, with the back arrow shown.
     */
    public ListFragment showListFragment(ListConfig LTC) {
        return showListFragmentWithOptions(LTC, false, true);
    }

    /**
     * The ListConfig travels in the arguments under "ListTabConfig", and updateTitle reads the
     * title from it rather than from "Title". isRootFragmentInActivity is passed as clearStack, so
     * true makes the list the only stack entry.
     */
    public ListFragment showListFragmentWithOptions(ListConfig LTC, boolean isRootFragmentInActivity, boolean arrowMode) {
        Bundle B = new Bundle();
        B.putParcelable("ListTabConfig", LTC);
        B.putString("Title", LTC.getTitle());
        B.putBoolean("ShowBack", arrowMode);

        ListFragment newFragment = (ListFragment) Fragment.instantiate(this, ListFragment.class.getName(), B);
        pushFragmentWithOptions(newFragment, isRootFragmentInActivity, null, arrowMode);
        return newFragment;
    }
    public void setToolbarClickListener(int resourceId, View.OnClickListener clickListener) {

        ((View) toolbar.findViewById(resourceId)).setOnClickListener(clickListener);
    }
    public void setToolbarViewVisible(int resourceID, boolean isVisible) {
//          0----- visible      8----- gone
        toolbar.findViewById(resourceID).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * Rebuilds each saved entry from its class name and arguments, pushing them in saved order so
     * the last one becomes current. Only arguments come back, not any other fragment state. Any
     * exception, such as a missing class or a failed cast, is logged and ends the rebuild, leaving
     * the entries pushed so far.
     */
    public void restoreFragments(Bundle savedInstanceState) {

        try {

            if (savedInstanceState != null && savedInstanceState.containsKey("State")) {

                FragStateHolder[] stateHolder = (FragStateHolder[]) savedInstanceState.getSerializable("State");

                for (int i = 0; i < stateHolder.length; i++)
                    pushFragment(Fragment.instantiate(this, stateHolder[i].getFragmentTag(), stateHolder[i].getFragmentState()));
            }
        } catch (Exception e) {

            AppLogger.log("restore fragments state failed", LogLevel.Error);
        }
    }
    public void pushFragment(Fragment f) {
        pushFragmentClearStack(f, false);
    }
    public void pushFragmentClearStack(Fragment f, boolean clearStack) {
        pushFragmentWithOptions(f, clearStack, null, false);
    }
    /**
     * title and showBack only fill argument keys that are missing, so values already in the
     * fragment's arguments win. For example, a fragment created with ShowBack true and pushed
     * through pushFragment, which passes false, still shows the arrow.
     */
    public void pushFragmentWithOptions(Fragment f, boolean clearStack, String title, boolean showBack) {

        Bundle arg = f.getArguments();

        if (arg == null)
            arg = new Bundle();
        if (title != null && !arg.containsKey("Title"))
            arg.putString("Title", title);
        if (!arg.containsKey("ShowBack"))
            arg.putBoolean("ShowBack", showBack);
        f.setArguments(arg);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.slide_left_in_faster, R.anim.slide_left_out_faster);
        // replace swaps out whatever sits in activity_content, and the explicit remove also drops
        // the previous instance.
        ft.replace(R.id.activity_content, f);
        // The framework back stack records the transaction, but onBackPressed below never calls
        // super, so back navigation runs only through fragmentStack.
        ft.addToBackStack(null);
        if (currentFragment != null)
            ft.remove(currentFragment); // remove the previous fragment
        // Allowing state loss lets a push happen after the state is saved, for example from async
        // callbacks, without throwing.
        ft.commitAllowingStateLoss();

        // Cleared only after the transaction is built, so the new fragment becomes the sole entry
        // and currentIndex ends at 0.
        if (clearStack)
            fragmentStack.clear();

        fragmentStack.add(f);
        currentFragment = f;
        currentIndex = fragmentStack.size() - 1;
        // updateTitle reads currentFragment, which must already be assigned, as it is just above.
        updateTitle();
    }
    @Override
    public void onResponse(RequestType type, ResultStatus status, Object resultObject) {

        switch (type) {

            case Wait:
                ((ListFragment) currentFragment).setQuery(listTitle);
                ((ListFragment) currentFragment).loadData(false);

                updateTitle();
                break;
            default:
                break;
        }
    }
    public void setSubtitle(String subtitle) {

        if (subtitleView != null) {

            // A null or empty subtitle hides the line instead of showing blank text.
            if (subtitle != null && !subtitle.isEmpty()) {

                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else
                subtitleView.setVisibility(View.GONE);
        }
    }
    /**
     * The icon state also decides what the menu button does in onClick: ARROW acts as back and
     * BURGER opens the drawer.
     */
    public void setMenuArrowState(boolean showBack) {

        menuView.setState(showBack ? com.balysv.materialmenu.MaterialMenuDrawable.IconState.ARROW : com.balysv.materialmenu.MaterialMenuDrawable.IconState.BURGER);
    }
    public void setActionViewVisible(boolean isVisible) {

        View actionView = (View) toolbar.findViewById(R.id.toolbar_action_view);
        // Not every toolbar layout has an action view, so a missing one is skipped.
        if (actionView != null)
            actionView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * Must run after the layout is set, since it looks up toolbar views by id. Menu clicks route
     * to onClick, and the drawer is initialized only when the layout contains left_drawer.
     */
    public void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        subtitleView = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
        menuView = (MaterialMenuView) toolbar.findViewById(R.id.menu_button_view);
        menuView.setOnClickListener(this);
        setSupportActionBar(toolbar);

        if (findViewById(R.id.left_drawer) != null) {
            // activity with drawer layout

            initDrawer();
        }
    }
    /**
     * Finishes this screen, then relaunches the package's launch activity. CLEAR_TOP removes any
     * activities above it in its task. The logout confirmation calls this after clearing the
     * session.
     */
    public void restartApp() {

        finish();
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
    }
    public void closeDrawer() {

        if (drawerLayout != null)
            drawerLayout.closeDrawers();
    }
    public Fragment getCurrentFragment() {

        return currentFragment;
    }
    /**
     * Stores this activity's drawer in the static field and fills the about and support labels.
     * Clicks on the header logo go to onClick. It ends with updateDrawerMenu so item visibility
     * matches the current login state.
     */
    public void initDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_drawer_layout);
        ((TextView) findViewById(R.id.drawer_about_lbl)).setText(getString(R.string.about_app_lbl, UserSession.appName));
        ((TextView) findViewById(R.id.drawer_support_lbl)).setText(ConfigReader.getString(SettingKey.support_number_view));

        drawerLayout.findViewById(R.id.drawer_header_logo_img).setOnClickListener(this);
        updateDrawerMenu();
    }
    /**
     * LOCKED_CLOSED keeps the drawer shut and stops it opening by swipe; unlockDrawer undoes this.
     */
    public void lockDrawer() {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
    /**
     * Removes the entry at currentIndex and commits its removal, then shows the new last entry
     * with the right-slide animation. For a stack [A, B, C] with index 2, C is removed, the index
     * becomes 1 and B returns to the container. The title is not refreshed here; onBackPressed
     * calls updateTitle afterwards.
     */
    public void popFragment() {

        if (fragmentStack.size() > 0) {

            Fragment f = fragmentStack.remove(currentIndex);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (f != null)
                ft.remove(f);
            ft.commit();
        }
        if (fragmentStack.size() > 0) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            currentIndex = fragmentStack.size() - 1;
            currentFragment = fragmentStack.get(currentIndex);
            ft.replace(R.id.activity_content, currentFragment);
            ft.commit();
        }
    }
    /**
     * A ListFragment takes its title from its ListConfig, and any other fragment from its "Title"
     * argument. "ShowBack" picks the arrow, and "TitleDesc" fills the subtitle or hides it. A null
     * or empty title makes setTitle show the logo instead of text.
     */
    public void updateTitle() {

        currentTitle = null;
        Boolean showBack = false;
        Bundle arg = currentFragment.getArguments();

        if (arg != null) {
            if (currentFragment instanceof ListFragment) {

                ListConfig LTC = arg.getParcelable("ListTabConfig");
                currentTitle = LTC.getTitle();
            } else if (arg.containsKey("Title"))
                currentTitle = currentFragment.getArguments().getString("Title");
            showBack = currentFragment.getArguments().getBoolean("ShowBack");
        }

        if (subtitleView != null) {

            if (arg.containsKey("TitleDesc")) {

                String titleDesc = arg.getString("TitleDesc");
                subtitleView.setText(titleDesc);
                subtitleView.setVisibility(View.VISIBLE);
            }
            else
                subtitleView.setVisibility(View.GONE);
        }

        // A restore in onCreate runs before initToolbar; the push that follows it sets the title.
        if (menuView == null)
            return;
        setTitle(currentTitle);
        setMenuArrowState(showBack);
    }
    public void unlockDrawer() {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs its steps in order. Leaving the profile or payment-list screens unlocks the drawer
     * first, even if the next step consumes the press. A BackHandler fragment may then consume the
     * press. Otherwise a stack of one or zero entries finishes the activity, and a longer one pops
     * and refreshes the toolbar.
     */
    @Override
    public void onBackPressed() {

        if (currentFragment !=  null && (currentFragment instanceof ProfileFragment || currentFragment instanceof UserPaymentListFragment)) {

            unlockDrawer();
        }

        if (currentFragment !=  null && currentFragment instanceof BackHandler && ((BackHandler) currentFragment).handleBack())
            return;

        if (fragmentStack.size() <= 1) // ignore equal to zero state, and finish activity
            finish();
        else {

            popFragment();
            updateTitle();
        }
    }
    /**
     * One handler serves drawer items, the menu button and the header logo. Cases that return do
     * their own work; cases that break leave an intent that the startActivity at the end launches.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        int act_id = v.getId();

        switch (act_id) {

            case R.id.drawer_item_lbl1:
            case R.id.drawer_item_lbl2:
            case R.id.drawer_item_lbl3:

                // The clicked label's tag holds the address that GeneralPLS.openUrlActivity opens.
                closeDrawer();
                GeneralPLS.openUrlActivity(this, v.getTag().toString());
                return;
            case R.id.drawer_item_language:

                // Toggles between English and Persian, applies the locale, then starts
                // MainActivity with CLEAR_TOP and finishes this screen so the UI is rebuilt in the
                // new language.
                AppLocale locale = UserSession.appLocale == AppLocale.English ? AppLocale.Persian : AppLocale.English;
                GeneralPLS.setAppLocale(this, locale);

                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeDrawer();
                finish();
                return;
            case R.id.drawer_call_lbl:

                GeneralPLS.dialPhone(ConfigReader.getString(SettingKey.support_number_call), this);
                closeDrawer();
                return;
            case R.id.drawer_login_account:

                intent = new Intent(this, LoginActivity.class).putExtra("Mode", false); //login mode
                closeDrawer();
                break;

            case R.id.drawer_item_bookings:

                closeDrawer();
                intent = new Intent(this, BlankActivity.class);
                intent.putExtra("Title", getString(R.string.title_user_booking_list));
                intent.putExtra("Code", ActivityCode.UserBooks.getValue());
                break;

            case R.id.drawer_item_refund:

                // Online-only screens check connectivity before closing the drawer, so with no
                // connection the drawer stays open and only a toast is shown.
                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.no_internet_connection_message, Toast.LENGTH_SHORT);
                    return;
                }
                closeDrawer();
                intent = new Intent(this, BlankActivity.class);
                intent.putExtra("Title", getString(R.string.title_user_refund_list));
                intent.putExtra("Code", ActivityCode.UserRefundList.getValue());
                break;

            case R.id.drawer_item_add_traveler:

                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.no_internet_connection_message, Toast.LENGTH_SHORT);
                    return;
                }
                closeDrawer();
                intent = new Intent(this, BlankActivity.class);
                intent.putExtra("Title", getString(R.string.title_user_traveller_list));
                intent.putExtra("Code", ActivityCode.TravelerList.getValue());
                break;

            case R.id.drawer_item_paymentList:

                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.no_internet_connection_message, Toast.LENGTH_SHORT);
                    return;
                }
                closeDrawer();
                intent = new Intent(this, BlankActivity.class);
                intent.putExtra("Title", getString(R.string.title_user_paymentList));
                intent.putExtra("Code", ActivityCode.PaymentList.getValue());
                break;

            case R.id.drawer_item_profile_setting:

                closeDrawer();
                Bundle B = new Bundle();
                B.putString("Title", getString(R.string.title_user_profile));
                // Opens the profile as a fragment in this activity rather than a new screen. Its
                // arguments lack ShowBack, so pushFragment stores false and the burger icon stays.
                pushFragment(Fragment.instantiate(this, ProfileFragment.class.getName(), B));
                return;

            case R.id.drawer_item_logout:

                closeDrawer();
                // On confirmation it clears the token and user id and broadcasts LoggedOut so
                // drawers refresh. It then clears cached token info and restarts the app;
                // cancelling only dismisses the dialog.
                SimpleDialog.Builder builder = new MySimpleDialog.Builder() {
                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);

                        fragment.dismiss();
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);

                        IdGenerator.setToken(null);
                        IdGenerator.setUserId((Integer) null);
                        fragment.dismiss();
                        GeneralPLS.sendSyncResponse(SyncCode.LoggedOut, null);
                        GeneralPLS.showToast(R.string.success_logout_msg, Toast.LENGTH_LONG);
                        IdGenerator.setUserId((Integer) null);
                        ContentCacheManager.clear(ContentType.TokenInfo);
                        restartApp();
                    }
                };
                builder.message(getString(R.string.user_logout_msg_user_confirm)).positiveAction(getString(R.string.ok_lbl)).negativeAction(getString(R.string.cancel_back_lbl))
                        .title(getString(R.string.confirm_title_logout));

                DialogFragment.newInstance(builder)
                        .show(getSupportFragmentManager(), null);
                return;

            case R.id.drawer_item_lottery:

                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.no_internet_connection_message, Toast.LENGTH_SHORT);
                    return;
                }
                closeDrawer();
                intent = new Intent(this, BlankActivity.class);
                intent.putExtra("Title", getString(R.string.title_user_reward_list));
                intent.putExtra("Code", ActivityCode.UserRewardList.getValue());
                break;

            case R.id.drawer_header_logo_img:

                closeDrawer();
                // A positive testCid opens TrainActivity in test mode with that id; otherwise a
                // toast is shown.
                if (UserSession.testCid > 0) {

                    intent = new Intent(this, TrainActivity.class);
                    intent.putExtra("SearchCID", UserSession.testCid);
                    intent.putExtra("TestMode", true);
                    startActivity(intent);
                    return;
                }
                GeneralPLS.showToastText("No test data", Toast.LENGTH_LONG);
                return;

            case R.id.menu_button_view:

                // An expired token makes the button broadcast LoggedIn with an empty payload
                // before acting on the icon.
                if (TokenManager.getTokenState() == TokenEnum.Expired)
                    GeneralPLS.sendSyncResponse(SyncCode.LoggedIn, "");

                switch (menuView.getIconState()) {
                    case ARROW :

                        onBackPressed();
                        break;
                    case BURGER :

                        drawerLayout.openDrawer(Gravity.START);
                        break;
                }
                return;

            default:
                return;
        }
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Applies the stored locale before anything else in this screen runs.
            GeneralPLS.setAppLocale(this, IdGenerator.locale());

            if (!receiverRegistered)
                this.registerReceiver(uiActionReceiver, new IntentFilter("Syncer_Response"));
            receiverRegistered = true;
        } catch (Exception e) {

            AppLogger.log("register UI action listener failed", e.getMessage(), LogLevel.Error);
        }

        // Process-wide handler: it logs the crash and, unless this intent already carries
        // UncException, schedules a relaunch of the same intent about 1.5 seconds later through
        // AlarmManager. It then kills the process. The extra check means a crash right after a
        // crash-restart does not schedule another relaunch.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                AppLogger.log("Uncaught Exception " + Thread.currentThread().getStackTrace()[2], throwable.toString(), LogLevel.Crash);
                if (getIntent().getStringExtra("UncException") == null) {

                    Intent restartIntent = new Intent(getIntent());
                    restartIntent.putExtra("UncException", String.valueOf(throwable.getMessage()));

                    PendingIntent intent = PendingIntent.getActivity(UserSession.current.getBaseContext(), 0,
                            restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1500, intent);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(2);
            }
        });
        // A relaunch after a crash is recognized by the UncException extra and reported with a
        // generic error toast.
        if (getIntent().getStringExtra("UncException") != null)
            GeneralPLS.showToast(R.string.app_unknown_error_msg, Toast.LENGTH_LONG);

        // Restoring here runs before a subclass calls initToolbar, which is why updateTitle
        // returns early while menuView is null.
        if (savedInstanceState != null)
            restoreFragments(savedInstanceState);
    }
    @Override
    public void onResume() {

        super.onResume();
        if (pendingActivityName != null) {

            if (pendingActivityName == getClass().getName())
                pendingActivityName = null;
            else
                finish();
        }
    }
    /**
     * Saves one FragStateHolder per stack entry, holding its class name and arguments, under
     * "State", the key restoreFragments reads back. A failure is logged and leaves no saved stack.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        try {

            FragStateHolder[] stateHolder = new FragStateHolder[fragmentStack.size()];
            for (int i = 0; i < fragmentStack.size(); i++)
                stateHolder[i] = new FragStateHolder(fragmentStack.get(i).getClass().getName(), fragmentStack.get(i).getArguments());

            outState.putSerializable("State", stateHolder);
        } catch (Exception e) {

            AppLogger.log("save state failed", LogLevel.Error);
        }
    }
    @Override
    public void setTitle(int titleId) {

        setTitle(getString(titleId));
    }
    /**
     * Needs the toolbar to exist, because the logo lookup goes through it. A null or empty title
     * shows the logo and leaves titleView untouched; other text hides the logo and fills
     * titleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (title == null || title.length() == 0)
            setToolbarViewVisible(R.id.toolbar_logo, true);
        else if (titleView != null) {

            setToolbarViewVisible(R.id.toolbar_logo, false);
            titleView.setText(title);
        }
    }
    // handle response from services
    public static BroadcastReceiver uiActionReceiver  = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The sync code is read from the broadcast's "Code" extra, with -1 when the extra is
            // missing.
            SyncCode uiMessage = SyncCode.fromValue(intent.getIntExtra("Code", -1));
            switch (uiMessage) {

                // Both codes rebuild the drawer items, but only once some activity has initialized
                // a drawer.
                case LoggedIn:
                case LoggedOut:

                    if (MasterActivity.getDrawerLayout() != null)
                        MasterActivity.refreshDrawerMenu();
                    break;

                case UpdateCredit:

                    // With no drawer there is nowhere to show the credit, so no request is sent.
                    if (MasterActivity.getDrawerLayout() == null)
                        return;

                    // Requests the balance for UserSession.userId. On success the result, cast to
                    // Double, is stored in UserSession.credit and written divided by 10 into
                    // credit_txt. Any failure while showing it is logged.
                    ApiRequest payReq = new ApiRequest(new ResponseListener() {
                        @Override
                        public void onResponse(RequestType type, ResultStatus status, Object resultObject) {
                            if (status == ResultStatus.Success) {

                                try {

                                    UserSession.credit = ((Double) resultObject).doubleValue();
                                    ((MyTextView) getDrawerLayout().findViewById(R.id.credit_txt)).setText(GeneralPLS.formatNumber(UserSession.credit / 10));
                                } catch (Exception e) {

                                    AppLogger.log("load user credit to view failed", e.getMessage(), LogLevel.Error);
                                }
                            }
                        }
                    }, RequestType.GetUserBalance);

                    payReq.send(UserSession.userId);
                    break;

                default:
                    break;
            }
        }
    };
}
