/*
 * Shows the transaction screen: a toolbar titled from title_activity_transaction with Up
 * navigation, and a TransactionFragment placed in the transaction_fragment container.
 */
package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.TransactionFragment;

public class TransactionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace keeps a single fragment in the container each time onCreate runs.
        ft.replace(R.id.transaction_fragment, new TransactionFragment());
        ft.commit();
    }
}
