/*
 * Shows a list of News items as RecyclerView rows, each with a title, the item's news_table text
 * and an image loaded through Picasso. onCreateViewHolder inflates the news_list_item layout into
 * a ViewHolder, and that holder's click handler reports the clicked row view and its layout
 * position to the listener given to setOnItemClickListener. onBindViewHolder then fills the holder
 * from the item at the bound position, and getItemCount reads the size of the same list the
 * constructor stored.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.home.model.News;
import com.lu.linkedunion.utils.AppLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<News> newsList;
    private Context context;

    /**
     * Each adapter keeps its own listener, so a finished screen is not kept by the class.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public TextView desc;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.news_icon);
            desc = itemView.findViewById(R.id.desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after rows
                    // exist still gets clicks, and with none set a click does nothing.
                    if (listener != null) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    public NewsAdapter(Context context, List<News> newsList) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        News news = newsList.get(position);
        holder.title.setText(news.getTitle());
        holder.desc.setText(news.getNews_table());
        // A file name such as "a.jpg" becomes the news image path followed by "a.jpg"; the check
        // below swaps in the file value itself when URLUtil accepts that value as a full URL.
        String news_image_url = API.PATH_FOR_NEWS_IMAGES+news.getFile();
        AppLog.e("news_image_url",news_image_url);

        if(URLUtil.isValidUrl(news.getFile())){
            news_image_url = news.getFile();
        }

        // fit and centerCrop scale the image to fill the icon's measured bounds and crop what
        // overflows, the app logo shows until the load ends, and a failure is only logged.
        Picasso.get().load(news_image_url).fit().centerCrop()
                .placeholder(R.drawable.app_logo).into(holder.icon, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                AppLog.e("PicassoException", e.getMessage());
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
