/*
 * Binds form questions to profile rows that show each question's title and the member's answer.
 * Both texts take the primary text colour from preferences. Each holder reads that colour once
 * when it is created, so a later colour change reaches only holders made afterwards. A blank
 * answer shows "-".
 */
package com.lu.linkedunion.ui.member_profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import java.util.List;

/**
 * Profile rows: each question's title with the member's answer. The list is the caller's own
 * instance, refilled in place before notifyDataSetChanged.
 */
public class MemberProfileAdapter extends RecyclerView.Adapter<MemberProfileAdapter.ViewHolder> {

    private final Context context;
    private final List<FormModel> formData;

    public MemberProfileAdapter(Context context, List<FormModel> formData) {
        this.context = context;
        this.formData = formData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, value;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.profileItemTitle);
            value = itemView.findViewById(R.id.profileItemValue);
            // Read once per holder; recycled holders keep this colour.
            int colour = Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour());
            title.setTextColor(colour);
            value.setTextColor(colour);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.member_profile_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FormModel field = formData.get(position);
        holder.title.setText(field.title);
        // Multi-select answers are stored joined with "***".
        String value = field.value == null ? "" : field.value.replace("***", ", ");
        // A null, empty or all-space answer shows "-"; any other answer is shown untrimmed.
        holder.value.setText(value.trim().isEmpty() ? "-" : value);
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so the caller must notify after changing it.
        return formData.size();
    }
}
