/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments into one container,
 * start other activities or share and view intents, or open dialogs. Every drawer choice is logged
 * to both Google Analytics and Flurry. onCreate builds everything once: the badge count, the
 * tracker, the version check, the first-launch drawer, the home SubjectFragment, the header and
 * the drawer listener. onResume then rereads the saved login state and the notification count, so
 * the header, the sign-out item and the notification counter follow changes made while another
 * activity was on top. The back stack kept by mFragmentManager decides whether back pops a
 * fragment or opens the exit dialog.
 */
package com.jalrivo.free_advanceddatabase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.free_advanceddatabase.utilsInternet.InternetConnection;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * mTracker, mNavigationView and mFragmentManager are set in onCreate and later read by the drawer
 * listener, onResume, onBackPressed and signOut, so none of those may run before onCreate
 * completes.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    /**
     * Support FragmentManager used for every fragment transaction and read by onBackPressed for
     * the back-stack count. The online-only drawer branches reassign it from
     * getSupportFragmentManager, which returns the same manager for this activity.
     */
    FragmentManager mFragmentManager;
    /**
     * Holds the most recently begun transaction. Each branch that uses it begins a fresh one and
     * commits it once, because a committed transaction cannot be committed again.
     */
    FragmentTransaction mFragmentTransaction;
    Bitmap profileImage;
    /**
     * notificationText is assigned only when the count is positive; it is the action view attached
     * to the notification menu item.
     */
    TextView user_name, user_email, notificationText;
    /**
     * Source of the notification list. Its size drives the saved count, the launcher badge and the
     * drawer counter.
     */
    AlarmDBHelper alarmDBHelper;
    ImageView profile_img;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the storage request from the internet request.
     */
    private static final int REQUEST_CHECK_READWRITE = 1235;
    private static final int REQUEST_CHECK_INTERNET = 1000;

    SwipeRefreshLayout swipeContainer;

    /**
     * Last counted number of notifications. If the query throws in onCreate, it keeps its starting
     * value of 0; onResume sets it to 0 explicitly in that case.
     */
    int notificationNumber;
    private static long back_pressed;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // Asks for INTERNET at runtime when the check reports it missing. The NewApi suppression
        // on onCreate covers this call to an API 23 method.
        accessInternet();
        alarmDBHelper = new AlarmDBHelper(this);
        try {


            // Counts the stored notifications and mirrors the count in two places: the saved app
            // defaults and the launcher icon badge.
            notificationNumber = alarmDBHelper.getAllNotification(this).size();
            AppDefaults.saveNotificationCount(this, notificationNumber);
            BadgeUtils.setBadgeCount(this, notificationNumber);

        } catch (CursorIndexOutOfBoundsException e) {
            // A CursorIndexOutOfBoundsException from the query is treated as having no
            // notifications, so the badge is cleared and notificationNumber stays 0.
            BadgeUtils.resetBadgeCount(this);
        }
        // Gets the app-wide tracker from MyApplication. mTracker must be set here, because the
        // drawer listener sends events through it.
        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The screen view is reported under the app name followed by ": MainActivity".
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Flurry is initialised here because onStart, which opens the Flurry session, runs after
        // onCreate.
        FlurryAgent.init(getApplicationContext(), CommonUtilities.API_KEY_FLURRY_ANALYTICS);
        // Starts the asynchronous store-version lookup. Volley delivers the reply later on the
        // main thread, and the reply may show the update dialog.
        checkVersion();
        mDrawerLayout = (DrawerLayout)
                findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.shitstuff);
        // On the first launch the drawer opens once, and the flag is then cleared so later
        // launches start with it closed.
        if(AppDefaults.getFirstLaunch(this))
        {
            mDrawerLayout.openDrawer(Gravity.LEFT);
            AppDefaults.setFirstLaunch(this);
        }

        // Home content: SubjectFragment replaces the container without addToBackStack, so the back
        // stack starts empty and back from here reaches the exit dialog.
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, new SubjectFragment()).commit();


        // Each case first logs the choice to Google Analytics (category "Action") and to Flurry
        // under the same label, and only then acts.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Closing drawer on item click
                mDrawerLayout.closeDrawers();


                //Check to see which item was being clicked and perform appropriate action
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                switch (menuItem.getItemId()) {
                    case R.id.nav_item_home:

                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Home").build());
                        FlurryAgent.logEvent("(Drawer)Home");
                        // Home empties the back stack, then commits a transaction of its own
                        // without addToBackStack, so back on Home asks before leaving. The shared
                        // fragmentTransaction is never committed on this path or on the paths that
                        // only start activities or dialogs, so it has no effect there.
                        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction homeTransaction = mFragmentManager.beginTransaction();
                        homeTransaction.replace(R.id.containerView, new SubjectFragment()).commit();
                        break;

                    case R.id.nav_item_invite:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Invite").build());
                        FlurryAgent.logEvent("(Drawer)Invite");
                        // Builds a plain-text message that ends with the store link for this
                        // package, and lets the user pick the receiving app through a chooser.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "You are invited to study " + getResources().getString(R.string.app_name) + " by example apps.\nDownload here:";

                        String shareFinalBody = shareBody + " https://play.google.com/store/apps/details?id=" + getPackageName();

                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Just Check This Amazing App");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareFinalBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;

                    case R.id.progress:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Progress").build());
                        FlurryAgent.logEvent("(Drawer)Progress");

                        // The Progress, Notification, Reminder, Favourite and News branches add to
                        // the back stack before replacing, so back returns to the previous
                        // fragment instead of asking to exit.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new ProgressFragment()).commit();
                        break;

                    case R.id.notification:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Notification").build());
                        FlurryAgent.logEvent("(Drawer)Notification");

                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new NotificationFragment()).commit();
                        break;

                    case R.id.nav_item_remind:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Reminder").build());
                        FlurryAgent.logEvent("(Drawer)Reminder");

                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new RemindFragment()).commit();

                        break;

                    case R.id.nav_item_fav:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Favourite").build());
                        FlurryAgent.logEvent("(Drawer)Favourite");

                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new FavouriteFragment()).commit();

                        break;

                    case R.id.nav_item_news:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)News").build());
                        FlurryAgent.logEvent("(Drawer)News");

                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.containerView, new NewsFragment()).commit();

                        break;

                    case R.id.nav_Projects:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Projects").build());
                        FlurryAgent.logEvent("(Drawer)Projects");
                        // Projects, Study Material and Aptitude need a connection. When online,
                        // the fragment is pushed onto the back stack; when offline, only an
                        // informational dialog appears and the current fragment stays in place.
                        if (InternetConnection.checkConnection(MainActivity.this)) {
                            ProjectMainFragment projectFragment = new ProjectMainFragment();
                            // create a FragmentManager
                            mFragmentManager = getSupportFragmentManager();
                            // create a FragmentTransaction to begin the transaction and replace the Fragment
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            // replace the FrameLayout with new Fragment
                            mFragmentTransaction.replace(R.id.containerView, projectFragment);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit(); // save the changes
                        } else {
                            showDialog(MainActivity.this, "You are currently offline", "It seem that you are offline,\nKindly check your internet connectivity to Visit Projects.");
                        }
                        break;

                    case R.id.nav_studymaterial:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Study Mterial").build());
                        FlurryAgent.logEvent("(Drawer)Study Mterial");
                        // Same online check and back-stack push as in the Projects branch.
                        if (InternetConnection.checkConnection(MainActivity.this)) {
                            StudyMaterialFragment studyMaterialFragment = new StudyMaterialFragment();
                            // create a FragmentManager
                            mFragmentManager = getSupportFragmentManager();
                            // create a FragmentTransaction to begin the transaction and replace the Fragment
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            // replace the FrameLayout with new Fragment
                            mFragmentTransaction.replace(R.id.containerView, studyMaterialFragment);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit(); // save the changes
                        } else {
                            showDialog(MainActivity.this, "You are currently offline", "It seem that you are offline,\nKindly check your internet connectivity to Visit Study Material.");
                        }
                        break;
                    case R.id.nav_apptitude:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Aptitude").build());
                        FlurryAgent.logEvent("(Drawer)Aptitude");
                        // Same online check and back-stack push as in the Projects branch.
                        if (InternetConnection.checkConnection(MainActivity.this)) {
                            AptitudeFragment aptitudeFragment = new AptitudeFragment();
                            // create a FragmentManager
                            mFragmentManager = getSupportFragmentManager();
                            // create a FragmentTransaction to begin the transaction and replace the Fragment
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            // replace the FrameLayout with new Fragment
                            mFragmentTransaction.replace(R.id.containerView, aptitudeFragment);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit(); // save the changes
                        } else {
                            showDialog(MainActivity.this, "You are currently offline", "It seem that you are offline,\nKindly check your internet connectivity to Visit Aptitude Tests.");
                        }
                        break;

                    case R.id.nav_item_moreApps:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)MoreApps").build());
                        FlurryAgent.logEvent("(Drawer)MoreApps");

                        // Opens the developer's store page in whichever app handles the VIEW
                        // intent.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                        startActivity(i);

                        break;
                    case R.id.nav_item_feedback:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)FeedBack").build());
                        FlurryAgent.logEvent("(Drawer)FeedBack");
                        // Feedback is a two-step flow. "yes" opens this app's store page. "No"
                        // opens a second dialog, whose OK button sends a feedback email through a
                        // chooser and whose Later button only dismisses.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        // set title
                        alertDialogBuilder.setTitle("Are you happy with the application");
                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Please Rate us, it will take less then a minute")
                                .setPositiveButton("yes",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {

                                        // Direct to the Play Store and take User to that page.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        startActivity(intent);

                                    }
                                })
                                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {

                                        // This dialog uses the framework AlertDialog, not the
                                        // support one used in the first step. The BUTTON_
                                        // constants used below come from DialogInterface, so they
                                        // have the same values in both.
                                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(MainActivity.this).create();
                                        alertDialog.setTitle("Please help us improve");
                                        alertDialog.setMessage("write to us...");
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                                sharingIntent.setType("text/plain");
                                                String shareBody = "Please write us something";
                                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your Valuable Feedback");
                                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                                // EXTRA_EMAIL takes an array of recipient addresses,
                                                // so the single address is wrapped in a String[].
                                                sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                                                startActivity(Intent.createChooser(sharingIntent, "Send Feedback:"));
                                            }
                                        });
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        alertDialog.show();

                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();

                        break;

                    case R.id.nav_item_terms:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Terms").build());
                        FlurryAgent.logEvent("(Drawer)Terms");
                        // Terms, Privacy and About each start a separate activity on top of this
                        // one; the fragment back stack is left untouched.
                        Intent intent = new Intent(MainActivity.this,TermsAndCondetions.class);
                        startActivity(intent);
                        break;

                    case R.id.nav_item_privacy:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)Privacy").build());
                        FlurryAgent.logEvent("(Drawer)Privacy");
                        Intent intent2 = new Intent(MainActivity.this,PrivacyPolicy.class);
                        startActivity(intent2);
                        break;

                    case R.id.nav_item_aboutus:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)About").build());
                        FlurryAgent.logEvent("(Drawer)About");
                        Intent intent1 = new Intent(MainActivity.this,AboutUsMainActivity.class);
                        startActivity(intent1);

                        break;

                    case R.id.nav_item_signout:
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("(Drawer)SignOut").build());
                        FlurryAgent.logEvent("(Drawer)SignOut");
                        // signOut clears the login flag and resets the header before opening
                        // LoginActivity.
                        signOut();
                        break;

                }

                // Returning false means the NavigationView does not mark the tapped item as
                // selected, so no drawer item stays highlighted.
                return false;

            }

        });

        // Links the toolbar's drawer icon to the drawer; syncState at the end of onCreate sets the
        // icon to match whether the drawer is open or closed.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Header views come from the drawer's first header view. onResume repeats these lookups
        // and the same filling logic.
        View header = mNavigationView.getHeaderView(0);

        profile_img = (ImageView) header.findViewById(R.id.profile_imageView);
        user_name = (TextView) header.findViewById(R.id.user_name);
        user_email = (TextView) header.findViewById(R.id.user_email);
        // Logged-in users see their saved name, email and picture. A blank or whitespace-only
        // picture URI falls back to the default icon; otherwise Picasso loads the image resized
        // and center-cropped to 100x100 pixels.
        if(AppDefaults.getEntryStatus(MainActivity.this))
        {
            user_name.setText(AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_NAME));
            user_email.setText(AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_EMAIL));
            String imageUrl = AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_PIC_URI);
            if(imageUrl.trim().isEmpty())
            {
                profile_img.setImageResource(R.drawable.ic_account_circle_white_48dp);
            }
            else {
                Picasso.with(MainActivity.this).load(imageUrl).resize(100,100).centerCrop().into(profile_img);
            }

        }
        else {
            user_name.setText("Guest User");
            user_email.setText("Click here to signup");
            profile_img.setImageResource(R.drawable.ic_account_circle_white_48dp);
        }
        // All three header views route to openSignUp, which does nothing for a logged-in user.
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        user_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        // The sign-out item is visible only while the saved login flag is true.
        if(AppDefaults.getEntryStatus(MainActivity.this))
        {
            Menu nav_Menu = mNavigationView.getMenu();
            nav_Menu.findItem(R.id.nav_item_signout).setVisible(true);
        }
        else {
            Menu nav_Menu = mNavigationView.getMenu();
            nav_Menu.findItem(R.id.nav_item_signout).setVisible(false);
        }
        // The counter is written only when the count is positive; when it is zero, onCreate leaves
        // the action view's text as the layout provides it.
        if(notificationNumber>0)
        {
            // getActionView returns the view attached to the notification menu item, and the cast
            // requires that view to be a TextView.
            notificationText = (TextView) MenuItemCompat.getActionView(mNavigationView.getMenu().findItem(R.id.notification));
            notificationText.setGravity(Gravity.CENTER_VERTICAL);
            notificationText.setTypeface(null, Typeface.BOLD);
            notificationText.setTextColor(getResources().getColor(R.color.darkred));
            notificationText.setText(String.valueOf(notificationNumber));
        }
        mDrawerToggle.syncState();
    }

    /**
     * Requests both storage permissions together when either one is missing. The toast appears
     * only when the system says a rationale should be shown for both. The result arrives in
     * onRequestPermissionsResult under REQUEST_CHECK_READWRITE.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void accessStorage() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Storage permission required", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CHECK_READWRITE);
        }
    }
    /**
     * Same pattern for INTERNET alone: show a toast if a rationale is due, then request the
     * permission under REQUEST_CHECK_INTERNET.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void accessInternet() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
                Toast.makeText(getApplicationContext(), "Internet permission required", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.INTERNET}, REQUEST_CHECK_INTERNET);
        }
    }
    /**
     * Each branch checks the result length against the number of permissions its request asked for
     * (2 for storage, 1 for internet) before it reads the grant codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CHECK_READWRITE) {
            // Request for storage permission.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED) {
                // Storage permissions have been granted
            }
        }
        if (requestCode == REQUEST_CHECK_INTERNET) {
            // Request for Internet permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                // Internet permission has been granted
            }
        }
    }
    /**
     * Rereads the login state and the notification count each time the activity comes back to the
     * foreground. Changes made while another activity was on top, such as signing in through
     * LoginActivity, then show without recreating this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        View header = mNavigationView.getHeaderView(0);

        profile_img = (ImageView) header.findViewById(R.id.profile_imageView);
        user_name = (TextView) header.findViewById(R.id.user_name);
        user_email = (TextView) header.findViewById(R.id.user_email);

        if(AppDefaults.getEntryStatus(MainActivity.this))
        {
            user_name.setText(AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_NAME));
            user_email.setText(AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_EMAIL));
            String imageUrl = AppDefaults.getUserDetail(MainActivity.this, AppDefaults.USER_PROFILE_PIC_URI);
            if(imageUrl.trim().isEmpty())
            {
                profile_img.setImageResource(R.drawable.ic_account_circle_white_48dp);
            }
            else {
                Picasso.with(MainActivity.this).load(imageUrl).resize(100,100).centerCrop().into(profile_img);
            }
        }
        else {
            user_name.setText("Guest User");
            user_email.setText("Click here to signup");
            profile_img.setImageResource(R.drawable.ic_account_circle_white_48dp);
        }
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        user_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp();
            }
        });
        if(AppDefaults.getEntryStatus(MainActivity.this))
        {
            Menu nav_Menu = mNavigationView.getMenu();
            nav_Menu.findItem(R.id.nav_item_signout).setVisible(true);
        }
        else {
            Menu nav_Menu = mNavigationView.getMenu();
            nav_Menu.findItem(R.id.nav_item_signout).setVisible(false);
        }
        // Each resume creates a new AlarmDBHelper in place of the earlier one. A failed query
        // resets notificationNumber to 0 here, because the field may still hold the count from the
        // last visit.
        try {
            alarmDBHelper = new AlarmDBHelper(this);
            notificationNumber = alarmDBHelper.getAllNotification(this).size();
            AppDefaults.saveNotificationCount(this, notificationNumber);
            BadgeUtils.setBadgeCount(this, notificationNumber);

        } catch (CursorIndexOutOfBoundsException e) {
            notificationNumber = 0;
            BadgeUtils.resetBadgeCount(this);
        }
        // Unlike onCreate, the zero case clears the counter text. A count that drops from 3 to 0,
        // for example, no longer shows "3".
        if(notificationNumber>0)
        {
            notificationText = (TextView) MenuItemCompat.getActionView(mNavigationView.getMenu().findItem(R.id.notification));
            notificationText.setGravity(Gravity.CENTER_VERTICAL);
            notificationText.setTypeface(null, Typeface.BOLD);
            notificationText.setTextColor(getResources().getColor(R.color.darkred));
            notificationText.setText(String.valueOf(notificationNumber));
        }
        else {
            ((TextView) MenuItemCompat.getActionView(mNavigationView.getMenu().findItem(R.id.notification))).setText("");
        }

    }

    /**
     * Only a guest is sent to LoginActivity; a logged-in user who taps the header gets no
     * response.
     */
    public void openSignUp(){
        if(!AppDefaults.getEntryStatus(MainActivity.this))
        {
            Intent intent = new Intent(MainActivity.this,LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The saved login flag is cleared first, so onResume shows the guest header and hides the
     * sign-out item when the user comes back from LoginActivity. LoginActivity is started with the
     * isSignOut extra set to true.
     */
    private void signOut() {
        AppDefaults.setEntryStatus(MainActivity.this,false);
        user_name.setText("Guest User");
        user_email.setText("Click here to signup");
        profile_img.setImageResource(R.drawable.ic_account_circle_white_48dp);
        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
        intent.putExtra("isSignOut",true);
        startActivity(intent);
    }

    /**
     * An empty back stack means the user is on the home fragment, either from startup or after the
     * Home item cleared the stack, so back asks for confirmation; otherwise the default handling
     * pops the top fragment. For example, Home then News then Favourite gives two entries: two
     * presses return to Home, and a third shows the dialog.
     */
    public void onBackPressed() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Analytics tracker used for the screen view and for every drawer event; it is set in
     * onCreate.
     */
    Tracker mTracker;

    private void initializeCountDrawer() {
    }

    /**
     * Informational dialog with a single ok button that only dismisses; the drawer uses it for the
     * offline messages.
     */
    public void showDialog(Context context, String title, String description) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(description);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setNeutralButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks a web service for the store version of this package and compares it with the installed
     * versionName, with both parsed as floats.
     */
    public void checkVersion()
    {
        String packageName = getPackageName();
        String url = "http://store-version.example/tools/android-store-version/?package=";

        // Request a JSON response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (com.android.volley.Request.Method.GET, url + packageName, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must have a true "status" and a "version" field; otherwise
                            // nothing happens.
                            if (response != null && response.has("status") && response.getBoolean("status") && response.has("version")) {
                                String versionName = "";
                                PackageInfo packageInfo;
                                try {

                                    // Flag 0 requests only the basic PackageInfo, which includes
                                    // versionName.
                                    packageInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                                    versionName = packageInfo.versionName;

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();

                                }

                                // For example, installed "1.2" and store "1.5" parse to 1.2 < 1.5,
                                // so the dialog shows; an equal or lower store version shows
                                // nothing. A versionName that is not a plain number, including the
                                // empty string left when the package lookup fails, throws
                                // NumberFormatException. The outer catch takes it, so no dialog
                                // appears.
                                if (Float.valueOf(versionName) < Float.valueOf(response.getString("version"))) {

                                    showUpdateDialog(MainActivity.this,"Update Now !", "New Version " + response.getString("version") + " is available please update the application with the new features.");
                                }
                            }
                        }catch(Exception e)
                        {

                        }

                    }
                }, new Response.ErrorListener() {

                    // Network errors reach this listener and are not acted on, so an unreachable
                    // service means no update prompt.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

// Add the request to the RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A new request queue is created on each call; within this class checkVersion is called
        // only from onCreate.
        requestQueue.add(jsObjRequest);
    }


    /**
     * Update prompt: Upgrade Now opens this app's store page, and Later dismisses the dialog.
     */
    public void showUpdateDialog(Context context, String title, String description) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(description);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton("Upgrade Now",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session is opened in onStart and closed in onStop, so each session spans one
        // period during which the activity is visible.
        FlurryAgent.onStartSession(this);


    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }





    /**
     * Exit confirmation built from R.layout.exit_dialog. The layout must contain no_btn and
     * yes_btn; otherwise findViewById returns null and setOnClickListener throws. The yes button
     * finishes the activity, and the no button only dismisses.
     */
    public void showExitDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setTitle("Exit");
        final Button noButton = (Button)dialog.findViewById(R.id.no_btn);
        final Button yesButton = (Button)dialog.findViewById(R.id.yes_btn);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        dialog.show();
    }

}
