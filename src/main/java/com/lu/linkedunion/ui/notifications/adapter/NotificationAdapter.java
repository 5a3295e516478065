/*
 * Binds Notifications items to rows and passes row taps to an optional OnItemClickListener, along
 * with the row's current adapter position. Dates are converted from server time to the user's time
 * zone in notificationDateFormat, and a result starting with "0000" hides the date view. Read
 * state comes from getNotificationStatus: "0" is unread and any other value is read.
 */
package com.lu.linkedunion.ui.notifications.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.notifications.model.Notifications;
import com.lu.linkedunion.utils.Utility;

import java.util.List;

/**
 * Notification rows: title, message and local date. Unread rows ("0") have a bold title and a dot.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final Context context;
    private final List<Notifications> notificationsList;
    /**
     * Null until set; taps do nothing while it is null.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public NotificationAdapter(Context context, List<Notifications> notificationsList) {
        this.context = context;
        this.notificationsList = notificationsList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Not static, so the click handler reads the adapter's listener at tap time, and a listener
     * set after the holders exist still works.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, message, date;
        View unreadDot;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notificationTitle);
            message = itemView.findViewById(R.id.notificationMessage);
            date = itemView.findViewById(R.id.notificationDate);
            unreadDot = itemView.findViewById(R.id.unreadDot);
            itemView.setOnClickListener(v -> {
                // The current position, not the one at bind time; NO_POSITION, given while the
                // item is being removed, is skipped.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(itemView, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notifications notification = notificationsList.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getPushMessage());

        // created_at is UTC; shown as a local date, or not at all when unreadable.
        String date = Utility.convertServerDateToUserTimeZone(notification.getCreated_at(), Utility.notificationDateFormat);
        // A result starting with "0000" is treated as no date, so the text is cleared.
        holder.date.setText(date.startsWith("0000") ? "" : date);
        // GONE rather than INVISIBLE, so the row closes the gap left by a missing date.
        holder.date.setVisibility(date.startsWith("0000") ? View.GONE : View.VISIBLE);

        // getNotificationStatus must not return null here.
        boolean unread = notification.getNotificationStatus().equals("0");
        // Set in both branches because recycled holders would otherwise keep the bold title from
        // an earlier unread row.
        holder.title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE keeps the dot's space, so titles line up in read and unread rows.
        holder.unreadDot.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }
}
