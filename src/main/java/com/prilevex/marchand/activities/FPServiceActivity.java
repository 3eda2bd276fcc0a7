/*
 * Hosts an FPServiceFragment under a toolbar titled from resources, with the up arrow enabled.
 */
package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.FPServiceFragment;

public class FPServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
       setContentView(R.layout.activity_service);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_fpservice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FPServiceFragment fragment = new FPServiceFragment();
        // replace removes whatever fragment the system restored into this container on recreation,
        // so only one instance stays there.
        transaction.replace(R.id.fpservice_fragment, fragment);
        transaction.commit();

    }
}
