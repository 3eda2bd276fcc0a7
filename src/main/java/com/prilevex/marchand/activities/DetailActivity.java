package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.n;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.BillDetailFragment;
import com.prilevex.marchand.model.Invoice;

public class DetailActivity extends e_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Requires the launching intent to carry an Invoice under "bill". Without it the cast
        // gives null and the next title line throws.
        Invoice bill = (Invoice) getIntent().getSerializableExtra("bill");
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        l().b("Invoice Detail : Ref : "+bill.getReference());
        l().a("Contract :"+bill.getContractNumber());
        l().d(true);
        l().e(true);
        n transaction = h().a();
        BillDetailFragment fragment = new BillDetailFragment(bill);
        // Puts the fragment for this bill into detail_fragment.
        transaction.b(R.id.detail_fragment, fragment);
        transaction.a();
    }

}
