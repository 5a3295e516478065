/*
 * Shows the signed-in member's union card: logo, photo, name, email, phone, address, industries
 * and a QR code built from the app and user IDs. onCreateView inflates the layout and binds the
 * views in init. If the device is online and AppModel has no memberData yet, it fetches the data
 * behind a blocking dialog and then calls loadData; otherwise it calls loadData at once. The QR
 * bitmap is built straight after, without waiting for the fetch. loadData reads only
 * AppModel.myProfile, and when that is null it only logs.
 */
package com.lu.linkedunion.ui.member_union_card.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.lu.linkedunion.utils.WebserviceCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

import org.json.JSONObject;

public class MemberUnionCard extends Fragment {

    View view;
    CustomTextView name, email, cell, dept, address;
    ImageView card_logo, qr_code_viewer, memberPicture;
    String fullAddress;
    Bitmap qrCode;
    DatabaseHelper databaseHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_member_union_card, container, false);

        // init has to run first, because loadData and the QR step write into the views it looks
        // up.
        init();
        if (NetworkHandler.isOnline()){
            if (AppModel.getInstance().memberData == null){
                // loadData runs only from the success callback, so the card stays unfilled until
                // the fetch returns.
                getMemberProfileInfo();
            }else {
                loadData();
            }
        }else {
            loadData();
        }

        try {
            // The payload is the app ID and user ID joined by "_". For example, IDs "12" and "345"
            // give "12_345", drawn at 100 by 100. If the encoder rejects the text, textToImage
            // returns null and the view is left without a bitmap.
            qrCode = textToImage(SharedPreferenceHandler.getAppID()+"_"+SharedPreferenceHandler.getAppUserID(), 100, 100);
            qr_code_viewer.setImageBitmap(qrCode);
        } catch (WriterException e) {
            Sentry.captureException(e);
            e.printStackTrace();
        }
        return view;
    }

    private void init() {

        databaseHelper = new DatabaseHelper(getContext());

        name = view.findViewById(R.id.card_name);
        email = view.findViewById(R.id.card_email);
        cell = view.findViewById(R.id.card_cell_no);
        dept = view.findViewById(R.id.card_department);
        address = view.findViewById(R.id.card_address);
        card_logo = view.findViewById(R.id.card_logo);
        qr_code_viewer = view.findViewById(R.id.qr_code_viewer);
        memberPicture = view.findViewById(R.id.upload_icon);
    }

    private void getMemberProfileInfo () {
        // The dialog can't be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        ProgressDialog dialog = new ProgressDialog (getContext());
        dialog.setTitle("Loading...");
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();

        AppModel.getInstance().fetchMyData(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // The member may have left the card before the data came.
                if (isAdded()) {
                    loadData();
                }
            }

            @Override
            public void onError(String error) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // On error only the dialog closes, and the card fields keep their layout defaults.
                AppLog.e("UnionCard_Error", error);
            }
        });
    }

    private void loadData() {
        // The secondary logo's file name is appended to a fixed base path. fit() scales the image
        // to the ImageView's measured size.
        Picasso.get().load(API.APP_LOGO_IMAGE_PATH+ SharedPreferenceHandler.getSecondaryLogoImage()).fit().centerInside().into(card_logo, new Callback() {
            @Override
            public void onSuccess() {                }

            @Override
            public void onError(Exception e) {
                AppLog.e("PicassoException", e.getMessage());
            }
        });
        // Adds a 10-pixel inset on every side of the logo, set as soon as the request has started.
        card_logo.setPadding(10,10,10,10);

        if (AppModel.getInstance().myProfile != null){
            // Both reading and writing the memory cache are skipped, so a newly uploaded photo is
            // always fetched again instead of being served from cache.
            Picasso.get().load(API.USER_PROFILE_IMAGE_PATH+AppModel.getInstance().myProfile.getUser_image()).placeholder(R.drawable.profile)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit().centerCrop().into(memberPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            memberPicture.setVisibility( View.GONE);
                            memberPicture.setVisibility( View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            Sentry.captureException(e);
                            AppLog.e("PicassoException", e.getMessage());
                        }
                    });

            // Each field falls back to the not_available string when it is empty. isEmpty is
            // called on each getter's result, so those getters must not return null.
            name.setText(AppModel.getInstance().myProfile.getName().isEmpty() ? getResources().getString(R.string.not_available) : AppModel.getInstance().myProfile.getName());
            email.setText(AppModel.getInstance().myProfile.getEmail().isEmpty() ? getResources().getString(R.string.not_available) : AppModel.getInstance().myProfile.getEmail());
            cell.setText(AppModel.getInstance().myProfile.getCell().isEmpty() ? getResources().getString(R.string.not_available) : Utility.applyPhoneNumberPattern(AppModel.getInstance().myProfile.getCell()));

            // Worked trace: address "", city "Austin", state "tx", zip "78701" gives "AUSTIN",
            // then "AUSTIN, TX", then "AUSTIN, TX, 78701".
            if (AppModel.getInstance().myProfile.getAddress().equals("")){
                fullAddress = AppModel.getInstance().myProfile.getCity().isEmpty() ? "" : AppModel.getInstance().myProfile.getCity().toUpperCase();
            }else {
                fullAddress = AppModel.getInstance().myProfile.getAddress().isEmpty() ? "  " : AppModel.getInstance().myProfile.getAddress();
                fullAddress += AppModel.getInstance().myProfile.getCity().isEmpty() ? "" : ", " + AppModel.getInstance().myProfile.getCity().toUpperCase();
            }
            fullAddress += AppModel.getInstance().myProfile.getState().isEmpty() ? "" : ", " + AppModel.getInstance().myProfile.getState().toUpperCase();
            fullAddress += AppModel.getInstance().myProfile.getZip().isEmpty() ? "" : ", "+ AppModel.getInstance().myProfile.getZip();

            // When address and city are both empty, the state part begins the string with ", ".
            // For example, state "tx" alone gives ", TX", which becomes " TX" here.
            if (fullAddress.startsWith(",")){
                fullAddress = fullAddress.substring(1);
            }
            // Double spaces are removed before the emptiness check, so an address made only of "
            // " shows not_available.
            address.setText(fullAddress.replace("  ", "").isEmpty() ? getResources().getString(R.string.not_available) : fullAddress.replace("  ", ""));

            String industries = "";
            // The first industry is added as is; the next two are joined by ", " only when text is
            // already present.
            industries += AppModel.getInstance().myProfile.getIndustry().isEmpty() ? "" : AppModel.getInstance().myProfile.getIndustry();
            // ", " is added only when industries already holds text. For example, "", "Health",
            // "Retail" gives "Health, Retail".
            industries += AppModel.getInstance().myProfile.getIndustry_1().isEmpty() ? "" : industries.isEmpty() ? AppModel.getInstance().myProfile.getIndustry_1() : ", "+AppModel.getInstance().myProfile.getIndustry_1();
            industries += AppModel.getInstance().myProfile.getIndustry_2().isEmpty() ? "" : industries.isEmpty() ? AppModel.getInstance().myProfile.getIndustry_2() : ", "+AppModel.getInstance().myProfile.getIndustry_2();

            // When no industry is set, the department row is hidden instead of showing
            // not_available like the other fields.
            if (industries.isEmpty()){
                dept.setVisibility(View.GONE);
            }else {
                dept.setVisibility(View.VISIBLE);
                dept.setText(industries.isEmpty() ? "" : industries);
            }
        }else {
            AppLog.e("MyProfile", "Null");
        }
    }

    /**
     * Encodes the text as a QR BitMatrix at the requested size and copies it cell by cell into a
     * bitmap, with set cells black and the rest white. It returns null when ZXing throws
     * IllegalArgumentException, and passes WriterException up to the caller.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    text,
                    BarcodeFormat.QR_CODE,
                    width, height, null
            );

        } catch (IllegalArgumentException e) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // One int per pixel in row-major order, so pixel (x, y) is at y * bitMatrixWidth + x. For
        // example, in a matrix 100 wide, (3, 2) is index 203.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_4444 uses 2 bytes per pixel, which is enough for plain black and white.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
