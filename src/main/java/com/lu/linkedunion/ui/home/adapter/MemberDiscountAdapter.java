/*
 * Lists member discounts with a title, a short description and an icon loaded by Picasso, and
 * marks some of them as locked for users who are not logged in. An entry counts as locked when the
 * stored login flag is false and its isLocked value is the string "1". The same test sets the lock
 * overlay at bind time and decides what a tap does. A tap on a locked entry opens LoginActivity.
 * Any other tap opens WebViewActivity at the discount's page, built from its id.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.model.MemberDiscount;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MemberDiscountAdapter extends RecyclerView.Adapter<MemberDiscountAdapter.ViewHolder> {

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<MemberDiscount> memberDiscountList;
    private Context context;

    /**
     * Static, so the value is shared by every instance of this adapter.
     */
    private static OnItemClickListener listener;

    public MemberDiscountAdapter(List<MemberDiscount> memberDiscountList, Context context) {

        this.memberDiscountList = memberDiscountList;
        this.context = context;

    }

    /**
     * A static nested class that holds only view references. Click handling is wired in
     * onBindViewHolder instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc;
        public ImageView icon, locked, locked_bg;
        public View itemView;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            title = itemView.findViewById(R.id.member_title);
            icon = itemView.findViewById(R.id.member_icon);
            locked = itemView.findViewById(R.id.locked);
            locked_bg = itemView.findViewById(R.id.locked_bg);
            desc = itemView.findViewById(R.id.member_desc);
            progressBar = itemView.findViewById(R.id.progress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.memberdiscount_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final MemberDiscount memberDiscount = memberDiscountList.get(position);

        holder.title.setText(memberDiscount.getTitle());
        holder.desc.setText(memberDiscount.getShort_description());

        // Shown again on every bind, because a recycled holder may have hidden it after an earlier
        // load.
        holder.progressBar.setVisibility(View.VISIBLE);

        String defaultImage = API.PATH_FOR_MEMBER_DISCOUNTS+ memberDiscount.getImage();
        // Example: an image value "d.png" is not a valid URL, so API.PATH_FOR_MEMBER_DISCOUNTS
        // followed by d.png is loaded; a full http or https URL is used as given.
        String imagePath = URLUtil.isValidUrl(memberDiscount.getImage()) ? memberDiscount.getImage() : defaultImage;
        // white_image shows while the icon loads. Both callbacks hide the spinner, and failures
        // are only logged.
        Picasso.get().load(imagePath).placeholder(R.drawable.white_image).into(holder.icon, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                AppLog.e("PicassoException", e.getMessage());
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        // Example: logged out with isLocked "1" shows the lock; logged in, or any value other than
        // "1", hides it. Both branches set visibility because holders are recycled, and a lock
        // from an earlier row would otherwise stay. INVISIBLE keeps the views' space in the
        // layout.
        if (!SharedPreferenceHandler.getIsLogin() && memberDiscount.getIsLocked().equals("1")) {
            holder.locked_bg.setVisibility(View.VISIBLE);
            holder.locked.setVisibility(View.VISIBLE);
            holder.locked.setBackground(context.getResources().getDrawable(R.drawable.locked_bg));
            // The lock background is tinted with the stored primary text colour.
            holder.locked.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));
        } else {
            holder.locked.setVisibility(View.INVISIBLE);
            holder.locked_bg.setVisibility(View.INVISIBLE);
        }


        // A new listener is set on each bind. It replaces the one from the holder's previous row
        // and captures this bind's item and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same test as at bind time, but read again when tapped. If the user logs in after
                // the row was drawn, the tap opens the web view.
                if (!SharedPreferenceHandler.getIsLogin() && memberDiscount.getIsLocked().equals("1")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // LoginActivity receives the extra "from" with the value "discount".
                    intent.putExtra("from", "discount");
                    context.startActivity(intent);
                } else {

                    // Fetches the item again from the list, using the position captured at bind
                    // time.
                    final MemberDiscount memberDiscount = memberDiscountList.get(position);

                    Intent intent;
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", memberDiscount.getTitle());
                    intent.putExtra("category", memberDiscount.getCategory());
                    // The page URL is API.MEMBER_DISCOUNT_WEB_VIEW with the discount id appended;
                    // for id 42, the base is followed directly by 42.
                    intent.putExtra("initURL", API.MEMBER_DISCOUNT_WEB_VIEW+memberDiscount.getId());
                    AppLog.e("memberUrl", API.MEMBER_DISCOUNT_WEB_VIEW+memberDiscount.getId());
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so RecyclerView asks for no rows.
        if (memberDiscountList != null) {
            return memberDiscountList.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        MemberDiscountAdapter.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
