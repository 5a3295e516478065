/*
 * Shows a list of Navigation entries as text rows. Each row's name has the literal token
 * "app_name" replaced by the configured app name. The arrow tint and the text colour come from
 * stored preferences and are applied once, when each holder is created. Taps go from each holder
 * to the adapter's listener, with the row position read at tap time.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {

    private List<Navigation> navigationList;
    private Context context;

    /**
     * Each adapter keeps its own listener, so a finished screen is not kept by the class.
     */
    private OnItemClickListener listener;

    public InfoAdapter(Context context, List<Navigation> navigationList) {
        this.context = context;
        this.navigationList = navigationList;
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView navigationName;
        public ImageView icon, rightArrow;
        public RelativeLayout nav_bg;

        public ViewHolder(View itemView) {
            super(itemView);

            navigationName = itemView.findViewById(R.id.info_title);
            icon = itemView.findViewById(R.id.img);
            nav_bg = itemView.findViewById(R.id.nav_bg);

            rightArrow = itemView.findViewById(R.id.right_icon);
            // Colours are read once per holder, so a later change in the stored colours only shows
            // on holders created after it.
            rightArrow.setImageTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getMenuItemArrowColour())));

            navigationName.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getMenuItemTextColour()));

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        // getLayoutPosition is read at tap time, so a holder reused for another
                        // row reports the row it shows now.
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.info_list_item, parent, false);

            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Navigation navigation = navigationList.get(position);
        // Only the name is rebound, because the colours were already set when the holder was made.
        holder.navigationName.setText(shownName(navigation));
    }

    /**
     * Replaces every occurrence of "app_name" in the entry name with Constants.app_name(). For
     * example, "About app_name" becomes "About " followed by that value. A name without the token
     * is returned unchanged, and getName() must not return null.
     */
    public static String shownName(Navigation navigation) {
        return navigation.getName().replace("app_name", Constants.app_name());
    }

    @Override
    public int getItemCount() {
        return navigationList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
