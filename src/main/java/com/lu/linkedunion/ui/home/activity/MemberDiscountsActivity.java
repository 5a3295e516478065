package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.MemberDiscountAdapter;
import com.lu.linkedunion.ui.home.model.MemberDiscount;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The member discounts from the server. The adapter handles taps itself (locked items ask for a
 * login, others open their page).
 */
public class MemberDiscountsActivity extends CustomActivity {

    final List<MemberDiscount> discountList = new ArrayList<>();
    MemberDiscountAdapter adapter;
    ProgressBar loader;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_discounts);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Member Discounts");

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = findViewById(R.id.memberDiscountRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberDiscountAdapter(discountList, this);
        recyclerView.setAdapter(adapter);

        getMemberDiscounts();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the login screen: the lock marks depend on the login state.
        adapter.notifyDataSetChanged();
    }

    private void getMemberDiscounts() {
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        AppModel.getInstance().getMemberDiscounts(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<MemberDiscount> rows = parseDataList(response, MemberDiscount[].class);
                discountList.clear();
                if (rows != null) discountList.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(discountList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e("MemberDiscounts_Error", error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(discountList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
