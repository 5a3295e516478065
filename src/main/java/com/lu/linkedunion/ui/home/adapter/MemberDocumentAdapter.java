/*
 * Lists member documents with a title, a short description and an icon loaded by Picasso, reusing
 * the member discount row layout. A document is drawn with a lock when the stored login flag is
 * false and its getPublished value is the string "1". The same test is applied again on tap: a
 * match opens LoginActivity, and any other case opens WebViewActivity at a URL built from the
 * stored user id and the document id.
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
import com.lu.linkedunion.ui.home.model.MemberDocuments;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MemberDocumentAdapter extends RecyclerView.Adapter<MemberDocumentAdapter.ViewHolder> {

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<MemberDocuments> memberDocumentsList;
    private Context context;

    /**
     * Static, so the value is shared by every instance of this adapter.
     */
    private static OnItemClickListener listener;

    public MemberDocumentAdapter(List<MemberDocuments> memberDocumentsList, Context context) {

        this.memberDocumentsList = memberDocumentsList;
        this.context = context;
    }

    /**
     * A static nested class that holds only view references. The click handler is attached per
     * bind in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc;
        public View itemView;
        public ImageView icon, locked, locked_bg;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            title = itemView.findViewById(R.id.member_title);
            locked = itemView.findViewById(R.id.locked);
            locked_bg = itemView.findViewById(R.id.locked_bg);
            icon = itemView.findViewById(R.id.member_icon);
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

        final MemberDocuments memberDocuments = memberDocumentsList.get(position);
        holder.title.setText(memberDocuments.getTitle());
        holder.desc.setText(memberDocuments.getShort_description());

        // Shown again on every bind, because a recycled holder may have hidden it after an earlier
        // load.
        holder.progressBar.setVisibility(View.VISIBLE);

        String defaultImage = API.PATH_FOR_MEMBER_DOCUMENTS+ memberDocuments.getImage();
        // Example: an image value "doc.png" is not a valid URL, so API.PATH_FOR_MEMBER_DOCUMENTS
        // followed by doc.png is loaded; a full http or https URL is used as given.
        String imagePath = URLUtil.isValidUrl(memberDocuments.getImage()) ? memberDocuments.getImage() : defaultImage;
        AppLog.e("document_Image_Path", imagePath);
        // white_image shows while loading. Both callbacks hide the spinner, and errors are only
        // logged.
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

        // Example: logged out with getPublished "1" shows the lock; logged in, or any other value,
        // hides it. Both branches set visibility because a recycled holder may still show a lock
        // from an earlier row. INVISIBLE keeps the space the views take.
        if (!SharedPreferenceHandler.getIsLogin() && memberDocuments.getPublished().equals("1")) {
            holder.locked_bg.setVisibility(View.VISIBLE);
            holder.locked.setVisibility(View.VISIBLE);
            holder.locked.setBackground(context.getResources().getDrawable(R.drawable.locked_bg));
            // The lock background is tinted with the stored primary text colour.
            holder.locked.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));
        } else {
            holder.locked.setVisibility(View.INVISIBLE);
            holder.locked_bg.setVisibility(View.INVISIBLE);
        }

        // Replaced on each bind, so the handler always refers to the item and position of the row
        // currently bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Read again at tap time, so a login made after the row was drawn lets the tap
                // open the web view.
                if (!SharedPreferenceHandler.getIsLogin() && memberDocuments.getPublished().equals("1")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The same "from" value, "discount", is sent as in the discount list.
                    intent.putExtra("from", "discount");
                    context.startActivity(intent);
                } else {

                    // Fetches the item again from the list, using the position captured at bind
                    // time.
                    final MemberDocuments memberDocuments = memberDocumentsList.get(position);

                    Intent intent;
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", memberDocuments.getTitle());
                    intent.putExtra("category", memberDocuments.getCategory());
                    // The URL comes from API.MEMBER_DOCUMENTS_WEB_VIEW, given the stored app user
                    // id and this document's id.
                    intent.putExtra("initURL", API.MEMBER_DOCUMENTS_WEB_VIEW(SharedPreferenceHandler.getAppUserID(), memberDocuments.getId()));

                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are requested.
        if (memberDocumentsList != null) {
            return memberDocumentsList.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        MemberDocumentAdapter.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
