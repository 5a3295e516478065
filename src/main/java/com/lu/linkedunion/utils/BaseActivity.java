package com.lu.linkedunion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.activity.GalleryActivity;
import com.lu.linkedunion.ui.home.activity.InfoActivity;
import com.lu.linkedunion.ui.home.activity.MemberDiscountsActivity;
import com.lu.linkedunion.ui.home.activity.MemberDocumentsActivity;
import com.lu.linkedunion.ui.home.activity.NewsActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.network_manager.AppSettings;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.home.sub_activity.WorkPlaceViolationActivity;
import com.lu.linkedunion.ui.home.sub_activity.WorkScheduleActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberProfileActivity;
import com.lu.linkedunion.ui.member_union_card.activity.MemberUnionCardActivity;
import com.lu.linkedunion.ui.notifications.activity.NotificationsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of every activity: keyboard hiding, the primary logo header, menu routing by navigation
 * type, logout and the profile image upload.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language (restored by AppSettings) applies to every screen, also after a restart.
        Utility.applyLanguage(AppSettings.AppLanguage, this);
        // AppModel runs the start's refresh (settings, menus, member data) only once per process.
        AppModel.getInstance().fetchSettingsOnce();
    }

    /**
     * Subclasses that implement View.OnClickListener without their own onClick (LoginActivity)
     * rely on this empty one.
     */
    @Override
    public void onClick(View v) {
    }

    public void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        if (focused == null) focused = activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void loadPrimaryLogoView(ViewStub stub, View container) {
        showPrimaryLogo(stub, container, -1);
    }

    /**
     * Same as the two-argument form, and also sets the container's top padding to topPadding dp.
     */
    public void loadPrimaryLogoView(ViewStub stub, View container, int topPadding) {
        showPrimaryLogo(stub, container, topPadding);
    }

    /**
     * A ViewStub can be inflated once only (it leaves the hierarchy then), so a repeated call
     * finds the view inflated the first time and only refreshes its logo and colour.
     */
    private void showPrimaryLogo(ViewStub stub, View container, int topPadding) {
        if (stub == null) return;
        View logoView;
        if (stub.getParent() != null) {
            stub.setLayoutResource(R.layout.primary_logo_view);
            logoView = stub.inflate();
            stub.setTag(logoView);
        } else if (stub.getTag() instanceof View) {
            logoView = (View) stub.getTag();
        } else {
            View root = container != null ? container.getRootView() : getWindow().getDecorView();
            View image = root.findViewById(R.id.primaryLogo);
            logoView = image != null ? (View) image.getParent() : null;
        }

        if (logoView != null) {
            logoView.setBackgroundColor(colour(SharedPreferenceHandler.getNavigationBarBgColor(), Color.TRANSPARENT));
            ImageView logo = logoView.findViewById(R.id.primaryLogo);
            if (logo != null) {
                String image = SharedPreferenceHandler.getSecondaryLogoImage();
                if (image.isEmpty()) {
                    logo.setImageResource(R.drawable.app_logo);
                } else {
                    String path = URLUtil.isValidUrl(image) ? image : API.APP_LOGO_IMAGE_PATH + image;
                    Picasso.get().load(path).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", "Primary logo " + e.getMessage());
                        }
                    });
                }
            }
        }

        if (container != null && topPadding >= 0) {
            int px = Utility.convertToPX(topPadding, getResources().getDisplayMetrics().density);
            container.setPadding(container.getPaddingLeft(), px, container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    /**
     * Maps a menu item to the screen it opens (type codes in the shared contract). Returns null for
     * headings ("100"), logout ("104", which logs out here) and unknown types.
     */
    public Intent navigationSelected(Navigation navigation, Context context, String from) {
        if (navigation == null) return null;
        Intent intent;
        switch (navigation.getType()) {
            case "101":
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("initURL", navigation.getUrl());
                break;
            case "102":
                intent = new Intent(context, GalleryActivity.class);
                break;
            case "103":
                intent = new Intent(context, NewsActivity.class);
                break;
            case "104":
                logout();
                return null;
            case "105":
                intent = new Intent(context, MemberDiscountsActivity.class);
                break;
            case "106":
                intent = new Intent(context, MemberDocumentsActivity.class);
                break;
            case "107":
                intent = new Intent(context, WorkScheduleActivity.class);
                break;
            case "108":
                intent = new Intent(context, WorkPlaceViolationActivity.class);
                break;
            case "109":
                intent = new Intent(context, MemberUnionCardActivity.class);
                break;
            case "110":
                intent = new Intent(context, MemberProfileActivity.class);
                intent.putExtra("selected_tab", navigation.getUrl().equals("1") ? "1" : "0");
                break;
            case "111":
                intent = new Intent(context, NotificationsActivity.class);
                break;
            case "112":
                intent = new Intent(context, InfoActivity.class);
                break;
            case "113":
                intent = new Intent(context, WebViewActivity.class);
                String language = Utility.getLang().equals("es") ? "spanish" : "english";
                intent.putExtra("initURL", API.INFO_WEB_VIEW("contact", language));
                break;
            default:
                // "100" (heading) and unknown types open nothing.
                return null;
        }
        intent.putExtra("title", navigation.getName());
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Ends the session and restarts at the login screen with a fresh task.
     */
    public void logout() {
        try {
            AppModel.getInstance().logoutUser();
        } catch (Exception e) {
            Sentry.captureException(e);
            e.printStackTrace();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Colours the GradientDrawable layer layerId of a LayerDrawable (or d itself when it is a
     * GradientDrawable).
     */
    public void setDrawableColor(Drawable d, int layerId, int color) {
        Drawable layer = d;
        if (d instanceof LayerDrawable) {
            layer = ((LayerDrawable) d).findDrawableByLayerId(layerId);
        }
        if (layer instanceof GradientDrawable) {
            ((GradientDrawable) layer).setColor(color);
        }
    }

    /**
     * Called on a worker thread by MemberProfileActivity after it showed
     * AppModel.progressDialog. The dialog is dismissed on the main thread whatever happens.
     */
    public void uploadImage(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            runOnUiThread(this::dismissUploadDialog);
            return;
        }
        AppModel.getInstance().uploadProfileImage(new File(filePath), new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissUploadDialog();
                // AppModel stored the new file name and fetches the member data again, which
                // refreshes every screen that shows the picture; the listener shows it at once.
                if (AppModel.getInstance().memberDataUpdateListener != null) {
                    AppModel.getInstance().memberDataUpdateListener.membersDataUpdated();
                }
            }

            @Override
            public void onError(String error) {
                dismissUploadDialog();
                Toast.makeText(BaseActivity.this, "Image upload failed.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void dismissUploadDialog() {
        try {
            if (AppModel.getInstance().progressDialog != null && AppModel.getInstance().progressDialog.isShowing()) {
                AppModel.getInstance().progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The window may already be gone when the activity finished meanwhile.
            e.printStackTrace();
        }
    }

    /**
     * Sets the title of the navBarTopPanel of the current layout, colours the bar from the app
     * settings and makes navBarBackBtn (when present) go back.
     */
    protected void setUpNavBar(String title) {
        View panel = findViewById(R.id.navBarTopPanel);
        TextView titleText = findViewById(R.id.navBarTitleTxt);
        View back = findViewById(R.id.navBarBackBtn);
        int textColour = colour(SharedPreferenceHandler.getNavigationBarTextColor(), Color.WHITE);
        if (panel != null) {
            panel.setBackgroundColor(colour(SharedPreferenceHandler.getNavigationBarBgColor(), Color.DKGRAY));
        }
        if (titleText != null) {
            titleText.setText(title);
            titleText.setTextColor(textColour);
        }
        if (back instanceof ImageView) {
            ((ImageView) back).setColorFilter(textColour);
        }
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        Utility.setStatusBarColour(this);
    }

    /**
     * The "Data" array of a response with status "1" as a list of the model, or null when the
     * status is not "1" or the body cannot be read.
     */
    protected <T> List<T> parseDataList(JSONObject response, Class<T[]> type) {
        try {
            if (response == null || !response.optString("status").equals("1")) return null;
            return AppModel.getInstance().parseList(response.optJSONArray("Data"), type);
        } catch (Exception e) {
            Sentry.captureException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An AppModel list request, e.g. AppModel.getInstance()::getNews.
     */
    protected interface ListRequest {
        void send(WebserviceCallback callback);
    }

    /**
     * Shows the layout's loader while request runs, then fills list with the reply's "Data" as
     * type and shows emptyText when the list stays empty; on an error emptyText says so and the
     * error is logged under errorTag.
     */
    protected <T> void loadList(ListRequest request, Class<T[]> type, List<T> list,
                                RecyclerView.Adapter<?> adapter, String errorTag) {
        View loader = findViewById(R.id.loader);
        TextView emptyText = findViewById(R.id.emptyText);
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        request.send(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<T> rows = parseDataList(response, type);
                list.clear();
                if (rows != null) list.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e(errorTag, error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Utility.hexToColour with a fallback for values it cannot read.
     */
    protected static int colour(String hex, int fallback) {
        try {
            return Utility.hexToColour(hex);
        } catch (Exception e) {
            return fallback;
        }
    }
}
