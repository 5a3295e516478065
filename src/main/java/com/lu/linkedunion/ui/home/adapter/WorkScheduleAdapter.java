/*
 * Presents work-schedule entries as a table in a RecyclerView: a header row, one row per entry and
 * a closing row with the total hours. getItemViewType chooses the row kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder maps adapter position p to
 * list index p − 1. The holders colour the header background, the hours text and the total label
 * from the primary text colour kept by SharedPreferenceHandler. An entry's edit button swaps a
 * WorkScheduleForm into the work_content container, so the context must be a FragmentActivity and
 * parentFragment must be set before any click.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.fragment_handler.FragmentUtils;
import com.lu.linkedunion.ui.home.fragment.WorkScheduleForm;
import com.lu.linkedunion.ui.home.fragment.WorkScheduleFragment;
import com.lu.linkedunion.ui.home.model.WorkSchedule;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import java.util.ArrayList;

public class WorkScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WorkSchedule> list;
    /**
     * This is set from outside the adapter. An edit click uses it as the form's target fragment
     * and casts it to WorkScheduleFragment to hide two of its views, so it has to be that type
     * when clicked.
     */
    public Fragment parentFragment;

    /**
     * These are the view-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * any code other than header or bottom yields a content row.
     */
    private static final int HEADER_TYPE = 0;
    private static final int CONTENT_TYPE = 1;
    private static final int BOTTOM_TYPE = 2;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = itemView.findViewById(R.id.linearLayout);
            linearLayout.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView hours;
        public TextView day;
        public TextView date;
        public TextView time;
        public ImageView edit_btn;
        public View itemView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            hours = itemView.findViewById(R.id.txt_hrs);
            day = itemView.findViewById(R.id.txt_day);
            date = itemView.findViewById(R.id.txt_date);
            time = itemView.findViewById(R.id.txt_time);
            edit_btn = itemView.findViewById(R.id.btn_edit_work);
            hours.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public TextView hours;

        public BottomViewHolder(View itemView) {
            super(itemView);
            hours = itemView.findViewById(R.id.txt_total_hrs);
            TextView label = itemView.findViewById(R.id.total_hours_label);
            label.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    public WorkScheduleAdapter(Context context, ArrayList<WorkSchedule> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_work_schedule_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == BOTTOM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_work_schedule_bottom, parent, false);
            return new BottomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_work_schedule_row, parent, false);
            return new ContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With three entries, position 0 is the header, which needs no binding, positions 1 to 3
        // show list indices 0 to 2, and position 4 is the total row.
        if (position > 0 && position < list.size() + 1 && list.size() > 0) {
            WorkSchedule workSchedule = list.get(position - 1);
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            AppLog.e("getDate", workSchedule.getDate());
            contentViewHolder.day.setText(Utility.getDay(workSchedule.getDate()));
            contentViewHolder.date.setText(workSchedule.getDate());
            // Start and end times are shown on two lines, and the hours cell shows
            // Utility.getHours for the same pair, the value getTotalHours adds up.
            contentViewHolder.time.setText(workSchedule.getStart_time() + " - \n" + workSchedule.getEnd_time());
            contentViewHolder.hours.setText(String.valueOf(Utility.getHours(workSchedule.getStart_time(), workSchedule.getEnd_time())));
            contentViewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is fetched again from the list when clicked, using the position
                    // captured at bind time.
                    WorkSchedule workSchedule = list.get(position - 1);
                    // These arguments pass the form a title, an edit flag and the entry's work_id.
                    Bundle args = new Bundle();
                    args.putString("title", "Edit Work Schedule");
                    args.putBoolean("isEdit", true);
                    args.putString("work_id", workSchedule.getWork_id());

                    Fragment fragment = new WorkScheduleForm();
                    fragment.setArguments(args);
                    // parentFragment becomes the form's target with request code 20.
                    fragment.setTargetFragment(parentFragment, 20);
                    FragmentUtils.replace((FragmentActivity) context, fragment, R.id.work_content, true, false, "");
                    // These are views of the WorkScheduleFragment that set parentFragment, hidden
                    // here when the edit form is opened.
                    ((WorkScheduleFragment) parentFragment).share_csv.setVisibility(View.GONE);
                    ((WorkScheduleFragment) parentFragment).titleText.setVisibility(View.GONE);
                }
            });
        } else if (position == list.size() + 1) {
            // The total row shows getTotalHours passed to Utility.round with 2, recomputed each
            // time this row is bound.
            double total = getTotalHours();
            ((BottomViewHolder) holder).hours.setText(String.valueOf(Utility.round(total, 2)));
        }
    }

    public double getTotalHours() {
        // Sums Utility.getHours over every entry in list order; an empty list gives 0.
        double total = 0;
        for (int i = 0; i < list.size(); i++) {
            WorkSchedule workSchedule = list.get(i);
            total += Utility.getHours(workSchedule.getStart_time(), workSchedule.getEnd_time());
        }
        return total;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the total row, so an empty list still shows both,
        // at positions 0 and 1.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        } else if (position == list.size() + 1) {
            return BOTTOM_TYPE;
        }
        return CONTENT_TYPE;
    }
}
