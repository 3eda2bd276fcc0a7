/*
 * Shows a report for one service. It sets up a toolbar with Up navigation and places a
 * ReportFragment, built with this activity and the service id from the starting intent, in the
 * report_fragment container.
 */
package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.ReportFragment;

public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The intent must carry extras, since getExtras is dereferenced directly; a missing
        // "serviceID" key gives getInt's default of 0.
        Bundle extras=getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int serviceId=extras.getInt("serviceID");
        ft.replace(R.id.report_fragment, new ReportFragment(this,serviceId));
        ft.commit();
    }
}
