/*
 * Shows one invoice. It takes the Invoice passed in the launching intent, puts its reference and
 * contract number in the toolbar, and hands the same object to a BillDetailFragment placed in the
 * detail container.
 */
package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.BillDetailFragment;
import com.prilevex.marchand.model.Invoice;

public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Callers must put a serialized Invoice under the "bill" key; the title lines below read
        // it without a null check.
        Invoice bill = (Invoice) getIntent().getSerializableExtra("bill");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invoice Detail : Ref : "+bill.getReference());
        getSupportActionBar().setSubtitle("Contract :"+bill.getContractNumber());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BillDetailFragment fragment = new BillDetailFragment(bill);
        // replace rather than add, so only one detail fragment occupies the container.
        transaction.replace(R.id.detail_fragment, fragment);
        transaction.commit();
    }

}
