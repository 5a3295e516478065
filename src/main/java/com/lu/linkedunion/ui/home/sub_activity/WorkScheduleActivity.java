package com.lu.linkedunion.ui.home.sub_activity;

import android.os.Bundle;

import com.lu.linkedunion.R;
import com.lu.linkedunion.fragment_handler.FragmentUtils;
import com.lu.linkedunion.ui.home.fragment.WorkScheduleFragment;
import com.lu.linkedunion.utils.BaseActivity;

/**
 * Hosts WorkScheduleFragment in work_content; WorkScheduleForm replaces it there on the back
 * stack. The fragment reads an optional "title" extra from this activity's intent.
 */
public class WorkScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_schedule);
        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            FragmentUtils.replace(this, new WorkScheduleFragment(), R.id.work_content, false, false, "");
        }
    }

    @Override
    public void onBackPressed() {
        boolean formShown = getSupportFragmentManager().getBackStackEntryCount() > 0;
        super.onBackPressed();
        if (!formShown) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
