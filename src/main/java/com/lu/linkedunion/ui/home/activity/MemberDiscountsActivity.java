package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.MemberDiscountAdapter;
import com.lu.linkedunion.ui.home.model.MemberDiscount;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The member discounts from the server. The adapter handles taps itself (locked items ask for a
 * login, others open their page).
 */
public class MemberDiscountsActivity extends CustomActivity {

    final List<MemberDiscount> discountList = new ArrayList<>();
    MemberDiscountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_discounts);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Member Discounts");

        RecyclerView recyclerView = findViewById(R.id.memberDiscountRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberDiscountAdapter(discountList, this);
        recyclerView.setAdapter(adapter);

        loadList(AppModel.getInstance()::getMemberDiscounts, MemberDiscount[].class, discountList, adapter, "MemberDiscounts_Error");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the login screen: the lock marks depend on the login state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
