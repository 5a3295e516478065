/*
 * Builds a non-cancelable popup with two buttons, a title, a body and the secondary logo. Texts
 * come from the arguments bundle, and colours and the logo come from stored preferences. Callers
 * pass button handlers through setOnClickListener before the view is created. A button without a
 * handler just cancels the dialog, and a button whose text is empty is hidden.
 */
package com.lu.linkedunion.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.squareup.picasso.Picasso;

public class CustomPopup extends CustomDialogFragment
{
    Window window;
    TextView title;
    TextView body;
    ImageView popupImage;
    Button firstBtn,secondBtn;
    /**
     * These handlers are read only in init, which runs from onCreateView, so handlers set after
     * the view exists are never attached.
     */
    View.OnClickListener mFirstBtnListener,mSecondBtnListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_custom_layout, container, false);
        // Back presses and outside touches do not close the popup, so the buttons are the only way
        // out.
        setCancelable(false);
        init(v);
        setAppearance();

        // Relies on the fragment being shown as a dialog, where getDialog() returns that dialog.
        // Its window is dimmed at 0.78 and given a transparent background, so only the layout's
        // own shape shows.
        window = getDialog().getWindow();
        window.setDimAmount(.78f);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        Bundle bundle = getArguments();

        // When arguments are given, both "firstBtnText" and "secondBtnText" must be present,
        // because equals is called on each returned string. An empty text sets its button to GONE.
        if (bundle!=null)
        {
            if(bundle.getString("firstBtnText").equals("")){
                firstBtn.setVisibility(View.GONE);
            } else{
                firstBtn.setText(bundle.getString("firstBtnText"));
            }

            if (bundle.getString("secondBtnText").equals("")){
                secondBtn.setVisibility(View.GONE);
            } else{
                secondBtn.setText(bundle.getString("secondBtnText"));
            }

             title.setText(bundle.getString("title"));
             body.setText(bundle.getString("body"));

        }

        return v;
    }

    /**
     * Must be called before the popup is shown, because init reads these fields only once, when
     * the view is built.
     */
    public void setOnClickListener(View.OnClickListener firstBtnListener,View.OnClickListener secondBtnListener){
        mFirstBtnListener = firstBtnListener;
        mSecondBtnListener = secondBtnListener;
    }

    private void init(View v){

        firstBtn = v.findViewById(R.id.firstBtn);
        secondBtn = v.findViewById(R.id.secondBtn);
        title = v.findViewById(R.id.title);
        body = v.findViewById(R.id.body);
        popupImage = v.findViewById(R.id.popupImage);

        if(mFirstBtnListener!=null){
            firstBtn.setOnClickListener(mFirstBtnListener);
        }else{
            firstBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    getDialog().cancel();
                }
            });
        }

        if(mSecondBtnListener!=null){
            secondBtn.setOnClickListener(mSecondBtnListener);
        }else{
            secondBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    getDialog().cancel();
                }
            });
        }

    }

    /**
     * The title and the second button share the primary text colour preference, parsed from hex.
     * The logo loads from API.APP_LOGO_IMAGE_PATH with app_logo shown as a placeholder.
     */
    private void setAppearance(){

        title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        secondBtn.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage()).placeholder(R.drawable.app_logo).into(popupImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                AppLog.e("PicassoException",e.getMessage());
            }
        });
    }
}
