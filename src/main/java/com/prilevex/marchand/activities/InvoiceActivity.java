/*
 * Makes the layout's toolbar the action bar, sets its title and shows the up arrow, then puts a
 * new MainFragment into the invoice_fragment container.
 */
package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.MainFragment;

/**
 * The stored invoices of the connected merchant, grouped by period, under a toolbar.
 */
public class InvoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The getSupportActionBar calls below act on the toolbar registered here, so they must
        // come after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_invoice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, not add: any fragment already in the container is removed first, so only one
        // MainFragment is shown.
        transaction.replace(R.id.invoice_fragment, new MainFragment());
        transaction.commit();
    }
}
