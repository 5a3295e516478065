/*
 * Shows the signed-in member's profile screen: a list of profile fields and an optional grid of
 * member tools, switched by two tabs, plus photo upload, profile editing, the union card and
 * logout. onCreate picks one of two data-binding layouts by the theme setting, copies the bound
 * views into fields, colours them and builds both lists. It then registers itself on the shared
 * AppModel so that membersDataUpdated and memberToolsUpdated redraw the lists when that data
 * changes. Profile data comes from AppModel.myProfile, fetched through fetchMyData or restored
 * from MyJSON; tools come from DatabaseHelper and are refetched once if empty. Picked or captured
 * images return through onActivityResult, are previewed with Picasso and uploaded on a background
 * thread behind a progress dialog.
 */
package com.lu.linkedunion.ui.member_profile.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.CircleButton;

import com.google.gson.Gson;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.databinding.ActivityMemberProfileBinding;
import com.lu.linkedunion.databinding.ActivityMemberProfileTheme1Binding;
import com.lu.linkedunion.listeners.MemberDataUpdateListener;
import com.lu.linkedunion.listeners.MemberToolsUpdateListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.member_profile.adapter.MemberProfileAdapter;
import com.lu.linkedunion.ui.member_profile.adapter.MemberToolsAdapter;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.ui.member_profile.model.MemberProfile;
import com.lu.linkedunion.ui.member_union_card.activity.MemberUnionCardActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.GPS_Tracker;
import com.lu.linkedunion.utils.MyJSON;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.lu.linkedunion.utils.WebserviceCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both update listeners so that AppModel can call back into this screen once it has
 * been registered in onCreate.
 */
public class MemberProfileActivity extends CustomActivity implements MemberDataUpdateListener, MemberToolsUpdateListener {
    
    RecyclerView profileListView, gridListView;
    TextView myProfile, memberTools, btnLeft, btnRight, editButton;
    LinearLayoutManager linearLayoutManager;
    MemberProfileAdapter memberProfileAdapter;
    MemberToolsAdapter mRecyclerViewAdapter;
    DatabaseHelper databaseHelper;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout myMemberTools, navBarTopPanel, memberToolsContainer;
    LinearLayout selectTab;
    /**
     * The selected-tab gradient layers, built in setAppearance and used as tab backgrounds by
     * tabChanged, so setAppearance has to run before the first tabChanged call.
     */
    GradientDrawable gradientThemeOne, gradientThemeTwo;
    LayerDrawable backgroundThemeOne, backgroundThemeTwo;
    /**
     * Copied from the "selected_tab" extra; only "1", compared case-insensitively, opens the tools
     * tab first.
     */
    String selectedTab;
    /**
     * Final, and refilled in place by retrieveMemberToolsFromDB, because the tools adapter and the
     * span lookup both hold this same list object.
     */
    final List<Navigation> memberToolsList = new ArrayList<>();
    /**
     * Holds the alert shown when a profile fetch answers with status -2.
     */
    DialogFragment dialog;
    
    List<MemberProfile> memberProfileList;
    /**
     * A "file:" URI string for the camera's target file, set by createImageFile, kept across
     * recreation through onSaveInstanceState, and parsed when request code 2 returns.
     */
    String mCurrentPhotoPath;
    private boolean fromActivityResult = false;
    /**
     * Limits the automatic refetch of an empty tool list to one attempt for each instance of this
     * activity.
     */
    private boolean retriedOnce = false;
    
    //Views
    TextView profileNameTextView;
    CustomTextView logoutText, qrCodeText;
    View secondTopBar;
    CircleButton logOutBtn, unionIdCardBtn, uploadIcon;
    CustomTextView titleText;
    GPS_Tracker gps_tracker;
    //Variables
    String filePath;
    CircleImageView profileImage;
    /**
     * Rows shown by MemberProfileAdapter: the email row first, then the form fields flagged for
     * the profile; it is cleared and refilled in place so the adapter keeps the same list.
     */
    final List<FormModel> formData = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's file path outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        Intent intent = getIntent();
        // Without the extra, selectedTab stays null, and onCreate then opens the profile tab.
        if (intent.hasExtra("selected_tab")) {
            selectedTab = intent.getStringExtra("selected_tab");
        }
        
        // Theme "1" uses the theme1 layout. Only that binding supplies secondTopBar and only the
        // other supplies btnLeft and btnRight, so each of those fields stays null in the other
        // theme and is only used behind the same theme check.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            //Data Binding
            ActivityMemberProfileTheme1Binding memberBinding = DataBindingUtil.setContentView(this, R.layout.activity_member_profile_theme1);
            selectTab = memberBinding.selectTab;
            myMemberTools = memberBinding.myMemberTools;
            memberToolsContainer = memberBinding.memberToolsContainer;
            logoutText = memberBinding.logoutText;
            qrCodeText = memberBinding.qrCodeText;
            profileNameTextView = memberBinding.profileNameTextView;
            profileImage = memberBinding.profileImage;
            gridListView = memberBinding.gridListView;
            swipeRefreshLayout = memberBinding.swipeRefreshLayout;
            memberTools = memberBinding.memberTools;
            myProfile = memberBinding.myProfile;
            uploadIcon = memberBinding.uploadIcon;
            unionIdCardBtn = memberBinding.unionIdCardBtn;
            logOutBtn = memberBinding.logOutBtn;
            secondTopBar = memberBinding.secondTopBar;
            profileListView = memberBinding.profileListView;
            editButton = memberBinding.editButton;
        } else {
            ActivityMemberProfileBinding memberBinding = DataBindingUtil.setContentView(this, R.layout.activity_member_profile);
            selectTab = memberBinding.selectTab;
            myMemberTools = memberBinding.myMemberTools;
            memberToolsContainer = memberBinding.memberToolsContainer;
            logoutText = memberBinding.logoutText;
            qrCodeText = memberBinding.qrCodeText;
            profileNameTextView = memberBinding.profileNameTextView;
            profileImage = memberBinding.profileImage;
            gridListView = memberBinding.gridListView;
            swipeRefreshLayout = memberBinding.swipeRefreshLayout;
            memberTools = memberBinding.memberTools;
            myProfile = memberBinding.myProfile;
            btnLeft = memberBinding.btnLeft;
            btnRight = memberBinding.btnRight;
            uploadIcon = memberBinding.uploadIcon;
            unionIdCardBtn = memberBinding.unionIdCardBtn;
            logOutBtn = memberBinding.logOutBtn;
            profileListView = memberBinding.profileListView;
            editButton = memberBinding.editButton;
        }
        
        //Init Toolbar
        titleText = findViewById(R.id.navBarTitleTxt);
        // These toolbar views are looked up by id in whichever layout was set, since they are not
        // taken from the binding objects.
        navBarTopPanel = findViewById(R.id.navBarTopPanel);
        
        //Init Variables
        init();
        
        //Set Color Scheme
        setAppearance();
        
        //setup listviews
        initAdapter();
        // Created once for the screen with this activity as its context.
        gps_tracker = new GPS_Tracker(this);
        
        //Member data Update Listener is called here
        AppModel.getInstance().memberDataUpdateListener = this;
        // Each listener is a single field on the singleton, so the most recently created profile
        // screen replaces any earlier one as the receiver.
        AppModel.getInstance().memberToolsUpdateListener = this;
        
        /** Hide the tab selector if member tools are disabled */
        if (SharedPreferenceHandler.getMemberTools().equals("0")) {
            // When member tools are turned off, setupMemberTools never runs from here, so the
            // tools adapter is created only in the else branch or by a later memberToolsUpdated
            // call.
            selectTab.setVisibility(View.GONE);
        } else {
            //check if it should show memberTools by default
            if (selectedTab != null && selectedTab.equalsIgnoreCase("1")) {
                //Show the tab
                tabChanged(true);
            } else {
                //Show the tab
                tabChanged(false);
            }
            //Setup members Tools
            setupMemberTools();
        }
        
        // Online with no profile held in memory triggers a fetch; otherwise the profile held in
        // memory or stored in MyJSON is rendered. Offline always uses the stored copy.
        if (NetworkHandler.isOnline()) {
            if (AppModel.getInstance().myProfile == null)
                getMemberProfileInfo();
            else
                retrieveMemberProfileInfoFromDB();
        } else {
            retrieveMemberProfileInfoFromDB();
        }
        
        logoutText.setOnClickListener(v -> logoutUser());
        
        // The upload icon and the edit button open the same three-option chooser.
        uploadIcon.setOnClickListener(v -> show_chooser());
        
        editButton.setOnClickListener(v -> show_chooser());
        
        memberTools.setOnClickListener(view -> tabChanged(true));
        // One refresh listener for both tabs, also when the tools tab opens through the
        // "selected_tab" extra: the profile tab refetches the member data, the tools tab the tools.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (myMemberTools.getVisibility() != View.VISIBLE) {
                getMemberProfileInfo();
                return;
            }
            if (NetworkHandler.isOnline()) {
                getMemberTools();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Utility.callSnackBar(this, memberToolsContainer, "No Internet Connection");
                retrieveMemberToolsFromDB();
            }
            // The online branch refreshes asynchronously through getMemberTools, so this notify
            // only repaints the list as it currently stands.
            mRecyclerViewAdapter.notifyDataSetChanged();
        });
        
        myProfile.setOnClickListener(view -> {
            tabChanged(false);
        });
    
        // The QR text and the card button both open MemberUnionCardActivity.
        qrCodeText.setOnClickListener(v -> startActivity(new Intent(this, MemberUnionCardActivity.class)));
        unionIdCardBtn.setOnClickListener(v -> startActivity(new Intent(this, MemberUnionCardActivity.class)));
    
        logOutBtn.setOnClickListener(v -> logoutUser());
        // Tapping the avatar opens MemberProfilePictureActivity and does not start an upload.
        profileImage.setOnClickListener(view -> startActivity(new Intent(this, MemberProfilePictureActivity.class)));
        
        Sentry.addBreadcrumb("Member profile screen launched");
    }
    
    /**
     * Applies the colour scheme stored in SharedPreferenceHandler. The navigation bar text colour
     * goes through Color.parseColor, while every other colour goes through Utility.hexToColour.
     */
    public void setAppearance() {
        
        titleText.setText(getResources().getString(R.string.my_profile));
        titleText.setTextColor(Color.parseColor(SharedPreferenceHandler.getNavigationBarTextColor()));
        profileNameTextView.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
    
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            // The second top bar exists only in the theme1 layout and takes the navigation bar
            // background colour.
            secondTopBar.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
            setDrawableColor(getResources().getDrawable(R.drawable.profile_selected_tab_bg_theme1), R.id.selected_tab, Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()));
        } else {
            setDrawableColor(getResources().getDrawable(R.drawable.profile_selected_btn_bg), R.id.selected_tab, Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()));
        }
    
        // Each circle button takes a different stored colour: state, local and national button
        // colours respectively.
        unionIdCardBtn.setColor(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor()));
        logOutBtn.setColor(Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()));
        uploadIcon.setColor(Utility.hexToColour(SharedPreferenceHandler.getNationalButtonColour()));
    
        logoutText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        qrCodeText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        
        // Builds the two selected-tab backgrounds that tabChanged swaps in; the casts rely on both
        // drawables being layer lists that contain a gradient layer with id selected_tab.
        backgroundThemeOne = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.profile_selected_tab_bg_theme1);
        backgroundThemeTwo = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.profile_selected_btn_bg);
        
        gradientThemeOne = (GradientDrawable) backgroundThemeOne.findDrawableByLayerId(R.id.selected_tab);
        gradientThemeTwo = (GradientDrawable) backgroundThemeTwo.findDrawableByLayerId(R.id.selected_tab);
        
        // Both gradients take the login button colour, so the selected tab looks the same in
        // either theme.
        gradientThemeOne.setColor(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour()));
        gradientThemeTwo.setColor(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour()));
    }
    
    /**
     * true shows the tools grid and hides the profile list, and false does the reverse. The
     * selected tab gets the tinted gradient and the other tab the unselected drawable. Only theme
     * 1 also swaps text colours, white for the selected tab and the primary text colour for the
     * other.
     */
    private void tabChanged(boolean isMembersTools) {
        if (isMembersTools) {
            profileListView.setVisibility(View.GONE);
            myMemberTools.setVisibility(View.VISIBLE);
            
            if (SharedPreferenceHandler.getTheme().equals("1")) {
                myProfile.setBackground(getResources().getDrawable(R.drawable.profile_unselected_tab_bg_theme1));
                memberTools.setBackground(gradientThemeOne);
                myProfile.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                memberTools.setTextColor(getResources().getColor(R.color.white));
            } else {
    
                myProfile.setBackground(getResources().getDrawable(R.drawable.profile_unselected_btn_bg));
                memberTools.setBackground(gradientThemeTwo);
            }
        } else {
            profileListView.setVisibility(View.VISIBLE);
            myMemberTools.setVisibility(View.GONE);
            if (SharedPreferenceHandler.getTheme().equals("1")) {
                memberTools.setBackground(getResources().getDrawable(R.drawable.profile_unselected_tab_bg_theme1));
                myProfile.setBackground(gradientThemeOne);
                memberTools.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                myProfile.setTextColor(getResources().getColor(R.color.white));
            } else {
                memberTools.setBackground(getResources().getDrawable(R.drawable.profile_unselected_btn_bg));
                myProfile.setBackground(gradientThemeTwo);
            }
        }
    }
    
    /**
     * Must run before retrieveMemberToolsFromDB, which reads from databaseHelper.
     */
    private void init() {
        memberProfileList = new ArrayList<>();
        databaseHelper = new DatabaseHelper(this);
    }
    
    /**
     * formData is filled before the adapter is created, so the first layout already shows the
     * email row and the flagged fields.
     */
    private void initAdapter() {
        
        //Member Profile
        setupMemberProfileData();
        linearLayoutManager = new LinearLayoutManager(this);
        memberProfileAdapter = new MemberProfileAdapter(this, formData);
        profileListView.setLayoutManager(linearLayoutManager);
        profileListView.setAdapter(memberProfileAdapter);
        
    }
    
    /**
     * Rebuilds the profile rows from scratch. The email row comes from the stored user email, not
     * from the form. Form fields follow only when showInMemberProfile is "1" or "true"; a null
     * flag is skipped. Example: fields flagged "1", null and "false" give two rows, the email row
     * and the first field.
     */
    private void setupMemberProfileData() {
        formData.clear();
        //Add Email Field from user
        FormModel emailField = new FormModel("EMAIL", "EMAIL", "email", "false", "textfield", "false", "false");
        emailField.value = SharedPreferenceHandler.getAppUserEmail();
        formData.add(emailField);
        //Loop through form to show fields with show in member profile
        for (FormModel f : AppModel.getInstance().formData) {
            if (f.showInMemberProfile != null) {
                if (f.showInMemberProfile.equals("1") || f.showInMemberProfile.equals("true"))
                    formData.add(f);
            }
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // Does not pop the back stack. It starts HomeActivity with "from" set to "profile",
        // finishes this screen and plays the slide-right transition.
        Intent homeScreen = new Intent(this, HomeActivity.class);
        homeScreen.putExtra("from", "profile");
        startActivity(homeScreen);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    /**
     * The flag is set before logout() so that any membersDataUpdated callback arriving during
     * logout does not redraw the profile.
     */
    private void logoutUser() {
        loggingOut = true;
        logout();
    }
    
    /**
     * Asks AppModel to refetch the member data. Either callback stops the refresh spinner.
     */
    private void getMemberProfileInfo() {
        AppModel.getInstance().fetchMyData(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // Status "-2" (String.valueOf(-2)) shows an alert whose OK button logs the
                    // user out; any other status falls through.
                    if (response.getString("status").equals(String.valueOf(-2))) {
                        dialog = Utility.showCustomPopup(MemberProfileActivity.this, "Alert", response.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutUser();
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    Sentry.captureException(e);
                    e.printStackTrace();
                }
                // Runs whatever the status, or even when the status check throws, and re-renders
                // from the profile held in AppModel or MyJSON.
                retrieveMemberProfileInfoFromDB();
            }
            
            @Override
            public void onError(String error) {
                // On failure, the profile already on screen is left as it is.
                swipeRefreshLayout.setRefreshing(false);
                AppLog.e("fail", error);
                
            }
        });
    }
    
    /**
     * Builds a fresh two-column tools grid each time it is called, from onCreate and from
     * memberToolsUpdated, and then fills it from the database.
     */
    private void setupMemberTools() {
        setupBottomButtons();
        mRecyclerViewAdapter = new MemberToolsAdapter(this, memberToolsList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //The last item spans both columns when it sits alone in its row
                if (position == memberToolsList.size() - 1 && position % 2 == 0) {
                    // Example: with 5 tools the last index is 4, which is even, so it spans both
                    // columns; with 4 tools the last index is 3, which is odd, so it takes one
                    // column.
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        gridListView.setLayoutManager(gridLayoutManager);
        gridListView.setAdapter(mRecyclerViewAdapter);
        
        //Adapter on Item Click Listener
        mRecyclerViewAdapter.setOnItemClickListener(new MemberToolsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                //Get clicked navigation from holder
                Navigation selectedNav = memberToolsList.get(pos);
                // Looks up the tool by adapter position in the shared list, so the list must not
                // change between binding and click without a notify.
                didSelectMemberToolItem(selectedNav);
            }
        });
        
        retrieveMemberToolsFromDB();
    }
    
    /**
     * Runs only for the non-theme1 layout, the only one with btnLeft and btnRight. Both buttons
     * are hidden first and each is shown only when its stored text is non-empty.
     */
    private void setupBottomButtons() {
        //show buttons
        if (!SharedPreferenceHandler.getTheme().equals("1")) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            
            if (!SharedPreferenceHandler.getLeftBtnText().isEmpty()) {
                btnLeft.setVisibility(View.VISIBLE);
                //Show button on Left
                btnLeft.setText(SharedPreferenceHandler.getLeftBtnText());
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i;
                        // Opens the stored URL in WebViewActivity and uses the button text as the
                        // page title.
                        i = new Intent(MemberProfileActivity.this, WebViewActivity.class);
                        i.putExtra("initURL", SharedPreferenceHandler.getLeftBtnUrl());
                        i.putExtra("title", SharedPreferenceHandler.getLeftBtnText());
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        
                    }
                });
            } else {
                btnLeft.setVisibility(View.GONE);
            }
            if (!SharedPreferenceHandler.getRightBtnText().isEmpty()) {
                btnRight.setVisibility(View.VISIBLE);
                //Show button on Right
                btnRight.setText(SharedPreferenceHandler.getRightBtnText());
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i;
                        // Same as the left button, but uses the right button's stored URL and
                        // text.
                        i = new Intent(MemberProfileActivity.this, WebViewActivity.class);
                        i.putExtra("initURL", SharedPreferenceHandler.getRightBtnUrl());
                        i.putExtra("title", SharedPreferenceHandler.getRightBtnText());
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        
                    }
                });
            } else {
                btnRight.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * On success the list is re-read from DatabaseHelper rather than from the response, and the
     * bottom buttons are rebuilt so changed button settings show.
     */
    private void getMemberTools() {
        AppModel.getInstance().getMemberTools(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                swipeRefreshLayout.setRefreshing(false);
                setupBottomButtons();
                retrieveMemberToolsFromDB();
            }
            
            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false);
                AppLog.e("fail", error);
            }
        });
    }
    
    private void retrieveMemberToolsFromDB() {
        // Clears and refills the shared list in place so the existing adapter sees the new rows.
        memberToolsList.clear();
        memberToolsList.addAll(databaseHelper.getAllMemberTools());
        mRecyclerViewAdapter.notifyDataSetChanged();
        // When the table is empty and the device is online, one fetch is made. retriedOnce ends
        // the loop getMemberTools, then retrieveMemberToolsFromDB, then getMemberTools again that
        // would otherwise repeat while the server returns no tools.
        if (memberToolsList.isEmpty() && NetworkHandler.isOnline() && !retriedOnce) {
            retriedOnce = true;
            getMemberTools();
        }
    }
    
    private void didSelectMemberToolItem(Navigation selectedNavigation) {
        // navigationSelected builds the Intent for the tool's type; a null Intent means no screen
        // matches, which shows the toast instead.
        Intent i = navigationSelected(selectedNavigation, MemberProfileActivity.this, "memberProfile");
        if (i != null) {
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Type does not exist
            Toast.makeText(MemberProfileActivity.this, "Type does not exist", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void show_chooser() {
        
        // The item order sets the indices in onClick: 0 is gallery, 1 is camera and 2 is edit
        // profile.
        final CharSequence[] items = {getResources().getString(R.string.gallery_option), getResources().getString(R.string.take_photo), getResources().getString(R.string.edit_profile)};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Edit profile");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                
                if (item == 0) {
                    //Gallery option
                    if (NetworkHandler.isOnline()) {
                        // Only the gallery option checks connectivity; the snackbar is anchored to
                        // memberToolsContainer.
                        select_photo_from_gallery();
                    } else {
                        Utility.callSnackBar(MemberProfileActivity.this, memberToolsContainer, "No Internet Connection");
                    }
                } else if (item == 1) {
                    //Take photo option
                    capture_photo();
                } else if (item == 2) {
                    //Edit Profile option
                    show_edit_profile();
                }
            }
        });
        builder.show();
    }
    
    public void select_photo_from_gallery() {
        
        // Request code 3. requestPermissions does not block, so on the first call the second check
        // still fails and nothing opens; onRequestPermissionsResult then calls this method again
        // once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                              3);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The picker result returns with request code 1 to onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, 1);
        }
        
    }
    private void capture_photo() {
        // Only CAMERA is checked, but request code 4 asks for camera and both storage permissions
        // together; the photo starts only when CAMERA is already granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MemberProfileActivity.this,
                                              new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                              4);
        } else {
            try {
                dispatchTakePictureIntent();
            } catch (IOException e) {
                Sentry.captureException(e);
                e.printStackTrace();
                Log.d("Image", e.getMessage());
            }
        }
    }
    
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        
        // The "file:" prefix lets onActivityResult use Uri.parse; for example, "file:/a/b.jpg"
        // gives a URI whose getPath() is "/a/b.jpg".
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    
    private void dispatchTakePictureIntent() throws IOException {
        // Nothing happens when no app can handle the capture intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure here is logged and leaves photoFile null, so no intent is sent.
                photoFile = createImageFile();
            } catch (IOException ex) {
                Sentry.captureException(ex);
                // Error occurred while creating the File
                Log.d("Image", ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI from FileProvider for the file, while
                // mCurrentPhotoPath keeps the plain file path for reading the result.
                Uri photoURI = FileProvider.getUriForFile(MemberProfileActivity.this, "com.lu_app.teamstersjc42.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 2. onActivityResult loads and uploads the image from
                // mCurrentPhotoPath, the path of photoFile.
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }
    
    public void show_edit_profile() {
        // Request code 10. onActivityResult keys on resultCode 10, not on the request code, so the
        // profile is refetched only when MemberInfo finishes with result code 10 and
        // update_profile set to "true".
        Intent i = new Intent(this, MemberInfo.class);
        i.putExtra("sender", "member_profile");
        startActivityForResult(i, 10);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Resolves a picker URI to a file path by querying the MediaStore DATA column and reading the
     * first row of the activity-managed cursor.
     */
    public String getPath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            
            // Gallery permission: a grant retries the picker; a denial does nothing.
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    select_photo_from_gallery();
                }
                return;
            }
            // Camera permission: a grant retries capture_photo.
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capture_photo();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // permissions[0] is CAMERA, the first permission requested. When no
                        // rationale is expected, the dialog's Settings button opens this app's
                        // system details page so access can be granted there.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            AlertDialog.Builder builderSingle = new AlertDialog.Builder(MemberProfileActivity.this);
                            builderSingle.setTitle(Constants.app_name() + " would like to access the Camera.");
                            final String message = "\nPlease grant permission to use the Camera so you can capture your profile picture";
                            
                            builderSingle.setMessage(message)
                                    .setCancelable(true)
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package",
                                                                    MemberProfileActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            // Request code 1000 has no branch of its own in
                                            // onActivityResult, so coming back from Settings loads
                                            // nothing.
                                            startActivityForResult(intent, 1000);
                                        }
                                    });
                            
                            builderSingle.create().show();
                        }
                    }
                    
                }
            }
            
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate so that a camera result can still find its
        // file after recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
    
    /**
     * Set by logoutUser and read by membersDataUpdated.
     */
    boolean loggingOut = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // resultCode 10 comes from MemberInfo, and data must be non-null there. Every other
        // result, including cancellations and request 1000, goes to the image branch, where load
        // stays false unless request 1 or 2 returned RESULT_OK.
        if (resultCode == 10) {
            //Came from MemberInfo
            String status = data.getStringExtra("update_profile");
            if (status != null && status.equals("true")) {
                getMemberProfileInfo();
            }
            
        } else {
            //Here load image from gallery or camera
            fromActivityResult = true;
            
            boolean load = false;
            if (requestCode == 1 && resultCode == RESULT_OK) {
                //from gallery
                Uri uri = data.getData();
                AppLog.e("uri", "" + uri);
                
                // The gallery path comes from the MediaStore lookup before the preview is shown.
                filePath = getPath(uri);
                load = true;
                // Below API 26 (O) the preview is set straight from the URI; from O onwards
                // Picasso loads it with caching turned off, fitted and centre-cropped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    profileImage.setImageURI(data.getData());
                } else {
                    Picasso.get()
                            .load(data.getData())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .fit()
                            .centerCrop()
                            .into(profileImage, new Callback() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {
                                    AppLog.e("PicassoException", e.getMessage());
                                }
                            });
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                //from camera
                Uri imgUri = Uri.parse(mCurrentPhotoPath);
                load = true;
                // Below API 26 the camera preview is loaded without fit and centreCrop; from O
                // onwards it matches the gallery preview.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Picasso.get()
                            .load(imgUri)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(profileImage, new Callback() {
                                @Override
                                public void onSuccess() {

                                }
                                
                                @Override
                                public void onError(Exception e) {
                                    AppLog.e("PicassoException", e.getMessage());
                                }
                            });
                } else {
                    Picasso.get()
                            .load(imgUri)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .fit()
                            .centerCrop()
                            .into(profileImage, new Callback() {
                                @Override
                                public void onSuccess() {

                                }
                                
                                @Override
                                public void onError(Exception e) {
                                    AppLog.e("PicassoException", e.getMessage());
                                }
                            });
                    
                }
                // Strips the "file:" scheme, leaving the absolute path to upload.
                filePath = imgUri.getPath();
            }
            
            if (load) {
                //Upload the selected image on a background thread
                AppModel.getInstance().progressDialog = new ProgressDialog(MemberProfileActivity.this);
                AppModel.getInstance().progressDialog.setTitle("Uploading Image...");
                AppModel.getInstance().progressDialog.setMessage("Please Wait");
                AppModel.getInstance().progressDialog.setCancelable(false);
                AppModel.getInstance().progressDialog.show();
                Thread imageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // uploadImage runs off the main thread; any exception is reported to
                            // Sentry and printed.
                            uploadImage(filePath);
                        } catch (Exception e) {
                            Sentry.captureException(e);
                            e.printStackTrace();
                        }
                    }
                });
                imageThread.start();
            }
        }
        
    }
    
    /**
     * Renders the profile held in AppModel.myProfile. When that is null it first restores the
     * profile and form from MyJSON, then calls itself once if the restore produced a profile. The
     * recursion goes at most one level, because the second call finds myProfile set.
     */
    private void retrieveMemberProfileInfoFromDB() {
        //Personal Info
        if (AppModel.getInstance().myProfile != null) {
            profileNameTextView.setText(AppModel.getInstance().myProfile.getName());

            // Below API 26 the image name comes from SharedPreferenceHandler; from O onwards it
            // comes from myProfile. Memory caching is turned off both ways so a newly uploaded
            // picture is not hidden by an older cached one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Picasso.get()
                        .load(API.USER_PROFILE_IMAGE_PATH + SharedPreferenceHandler.getUserImage())
                        .placeholder(R.drawable.profile)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .fit()
                        .centerCrop()
                        .into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                AppLog.e("PicassoException", e.getMessage());
                            }
                        });
            } else {
                Picasso.get()
                        .load(API.USER_PROFILE_IMAGE_PATH + AppModel.getInstance().myProfile.getUser_image())
                        .placeholder(R.drawable.profile)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .fit()
                        .centerCrop()
                        .into(profileImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                Log.e("user_profile", "Image loading done");
                            }

                            @Override
                            public void onError(Exception e) {
                                AppLog.e("PicassoException", e.getMessage());
                                Log.e("user_profile", e.getMessage() + "Image loading failed");
                            }
                        });
            }
            AppLog.e("user_Profile", API.USER_PROFILE_IMAGE_PATH + AppModel.getInstance().myProfile.getUser_image());

            // Rebuilds the profile rows, since the form flags may have changed with the new data.
            setupMemberProfileData();
            // Passes address, an empty string, state and city from the profile to updateLocation.
            AppModel.getInstance().updateLocation(AppModel.getInstance().myProfile.getAddress(), "", AppModel.getInstance().myProfile.getState(), AppModel.getInstance().myProfile.getCity());
        } else {
            //Load the last saved profile data from MyJSON
            AppModel.getInstance().myProfile = new Gson().fromJson(MyJSON.getData("member_profile"), MemberProfile.class);
            //set responses
            AppModel.getInstance().formData.clear();
            // An absent or empty "member_questions" entry can make Gson return null, in which case
            // the form stays empty.
            FormModel[] form = new Gson().fromJson(MyJSON.getData("member_questions"), FormModel[].class);
            if (form != null)
                AppModel.getInstance().formData.addAll(Arrays.asList(form));
            
            try {
                // memberData is reloaded from "member_profile" only when it is already non-null; a
                // null memberData is only logged.
                if (AppModel.getInstance().memberData == null) {
                    AppLog.e("MemberData", "Null");
                } else {
                    AppModel.getInstance().memberData = new JSONObject(MyJSON.getData("member_profile"));
                    AppModel.getInstance().loadInitialSelectedValues();
                }
            } catch (JSONException e) {
                Sentry.captureException(e);
                e.printStackTrace();
            }
            //Call again now that the profile is loaded, to update the profile tab
            if (AppModel.getInstance().myProfile != null)
                retrieveMemberProfileInfoFromDB();
        }
        // Runs at both levels of the recursion, after formData has been rebuilt.
        memberProfileAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void membersDataUpdated() {
        // Ignored once logout has started, so the screen is not redrawn from data that is being
        // cleared.
        if (!loggingOut)
            retrieveMemberProfileInfoFromDB();
    }
    
    @Override
    public void memberToolsUpdated() {
        // Builds a new grid adapter and layout manager each time, even when member tools were
        // turned off at creation.
        setupMemberTools();
    }
}
