/*
 * Hosts the offline payment form for a signed-in merchant. It loads the connected user from the
 * local database through UserDao and, if that user is connected, shows a toolbar with Up
 * navigation and places an OfflinePaymentFragment in the guestPaymentFragment container. The
 * fragment receives the merchant id and the bill passed in the starting intent. Without a
 * connected user it opens LoginActivity and closes itself.
 */
package com.prilevex.marchand.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.marchand.R;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.fragments.OfflinePaymentFragment;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.UserSession;
import com.prilevex.marchand.text.AppUtils;

public class OfflinePaymentActivity extends AppCompatActivity {

    private Context context;
    private FlashDatabaseHelper database;
    private UserDao sessionRepository;
    private UserSession userSession;
    private Invoice bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        database=FlashDatabaseHelper.getInstance(context);
        sessionRepository=new UserDao(database);
        // getConnectedUser can return null, which the check below treats the same as a
        // disconnected session.
        userSession = sessionRepository.getConnectedUser();

        if(userSession !=null && userSession.isConnected()){
            setContentView(R.layout.activity_offline_payment);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.offline_payment);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The bill is forwarded as-is; when the starting intent has no "bill" extra, the
            // fragment gets null under that key.
            bill=(Invoice)getIntent().getSerializableExtra("bill");
            Bundle args = new Bundle();
            args.putString("marchandID", userSession.getMarchandId());
            args.putSerializable("bill", bill);
            Fragment paymentFragment = new OfflinePaymentFragment();
            paymentFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever the container holds, so repeated creation never stacks a
            // second fragment on the first.
            transaction.replace(R.id.guestPaymentFragment, paymentFragment);
            transaction.commit();
        }
        else{
            AppUtils.startActivity(context,LoginActivity.class,null);
            finish();
        }
    }
}
