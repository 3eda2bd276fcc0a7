package com.prilevex.marchand.activities;

import android.os.Bundle;

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.n;

import com.prilevex.marchand.R;
import com.prilevex.marchand.fragments.FPServiceFragment;

public class FPServiceActivity extends e_2 {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
       setContentView(R.layout.activity_service);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        l().c(R.string.title_activity_fpservice);
        l().d(true);
        l().e(true);
        n transaction = h().a();
        FPServiceFragment fragment = new FPServiceFragment();
        // Places the service list fragment in fpservice_fragment.
        transaction.b(R.id.fpservice_fragment, fragment);
        transaction.a();

    }
}
