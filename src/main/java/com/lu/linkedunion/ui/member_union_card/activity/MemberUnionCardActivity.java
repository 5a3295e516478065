/*
 * Shows the MemberUnionCard fragment in union_card_content under a bar titled with the "title"
 * extra, or "Member Card" when that extra is absent. Back closes the screen with a slide to the
 * right.
 */
package com.lu.linkedunion.ui.member_union_card.activity;

import android.os.Bundle;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.member_union_card.fragment.MemberUnionCard;
import com.lu.linkedunion.utils.CustomActivity;

/**
 * Hosts the MemberUnionCard fragment under a top bar.
 */
public class MemberUnionCardActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_union_card);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Member Card");

        // After a recreation the fragment manager restores the card itself.
        if (savedInstanceState == null) {
            // The transaction is not added to the back stack, so back closes the activity instead
            // of emptying the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.union_card_content, new MemberUnionCard())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
