/*
 * Main screen for a signed-in user. onCreate asks UserDao for the connected session and, without
 * one, opens LoginActivity and finishes. Otherwise it adds an FPServiceFragment, picks a large or
 * small layout by screen width, and builds a navigation drawer whose header shows the user's name,
 * online and offline balances, last update and avatar. Drawer items open the other activities and
 * then close the drawer, the floating button opens feedback, and an optional "message" extra
 * appears as a snackbar. The session and its DAO stay in fields so logout can use them later.
 */
package com.prilevex.marchand.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prilevex.marchand.PrefsActivity;
import com.prilevex.marchand.R;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.fragments.FPServiceFragment;
import com.prilevex.marchand.model.UserSession;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.AvatarTransformation;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeActivity extends AppCompatActivity {

    private CircleImageView avatarView;
    /**
     * Data-access object over FlashDatabaseHelper that both yields the connected user and records
     * logout.
     */
    private UserDao sessionManager;
    /**
     * The connected user read in onCreate; logout uses its user name, and the drawer is only built
     * when this is non-null.
     */
    private UserSession session;
    private TextView fullNameText;
    private TextView balanceText;
    private TextView offlineBalanceText;
    private TextView lastUpdateText;

    private Context context;

    /**
     * Marks the user logged out in storage and in the in-memory session, then closes this screen
     * so back cannot return to it before opening LoginActivity.
     */
    private void logout(){
        sessionManager.logout(session.getUserName());
        session.setConnected(false);
        finish();
        AppUtils.startActivity(context, LoginActivity.class,null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // String.valueOf turns a missing extra into the text "null", which the check near the end
        // uses to skip the snackbar.
        String message = String.valueOf(getIntent().getStringExtra("message"));

        // Initialize session manager
        FlashDatabaseHelper helper = FlashDatabaseHelper.getInstance(context);
        sessionManager = new UserDao(helper);
        session = sessionManager.getConnectedUser();
        // Both a stored session and its connected flag are needed; if either is missing, the user
        // is sent to login.
        if (session != null && session.isConnected()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FPServiceFragment serviceFragment = new FPServiceFragment();
            fragmentTransaction.add(R.id.fragment,serviceFragment);
            fragmentTransaction.commit();
            // smallestScreenWidthDp does not change with rotation. For example, 600 or more
            // selects the large layout, while a 411 dp phone gets the small one.
            int screenSize = getResources().getConfiguration().smallestScreenWidthDp;
            boolean isLarge = screenSize >= 600;
            setContentView(isLarge ? R.layout.activity_home_large : R.layout.activity_home_small);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's menu icon to the drawer, and syncState then draws the
            // icon for the drawer's current open or closed state.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            drawer.setDrawerListener(drawerToggle);
            drawerToggle.syncState();

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.startActivity(context, FeedbackActivity.class,null);
                }
            });
            View parentView = findViewById(R.id.parentHome);
            final NavigationView navigationView = findViewById(R.id.nav_view);

            // The header views live inside the NavigationView's first header, so they are looked
            // up there and not on the activity.
            final View headerView = navigationView.getHeaderView(0);
            lastUpdateText = headerView.findViewById(R.id.nav_last_update);
            balanceText = headerView.findViewById(R.id.nav_balance);
            offlineBalanceText = headerView.findViewById(R.id.nav_balance_off_line);
            fullNameText = headerView.findViewById(R.id.nav_full_name);
            avatarView = headerView.findViewById(R.id.nav_header_imageView);
            // Same test as the enclosing one, so inside this block it always holds.
            if (session != null && session.isConnected() ){
                fullNameText.setText(session.getFullName());
                // Balances are shown as the raw session values followed by the currency code, with
                // no number formatting.
                balanceText.setText("Balance "+session.getBalance()+" XAF");
                offlineBalanceText.setText("Balance OffLine "+session.getLimit()+" XAF");
                lastUpdateText.setText(AppUtils.getLastUpdate());
                // A null or empty image path skips the remote load and shows the bundled default
                // avatar.
                if (!TextUtils.isEmpty(session.getImagePath())){
                    String profileFile= "https://avatars.example/uploads/avatars/"
                            +session.getImagePath();
                    // Splitting on single spaces with limit -1 keeps empty pieces. "Alpha Beta
                    // Gamma" gives name=Alpha+Beta, while "Alpha " gives ["Alpha",""] and so
                    // name=Alpha+.
                    String name[] = session.getFullName().split( "\\ ", -1);
                    // A single-word name has no second part
                    profileFile = "https://ui-avatars.com/api/?name="+name[0]
                            +(name.length > 1 ? "+"+name[1] : "");
                    DrawableRequestBuilder<String> builder = Glide.with(context).load(profileFile);
                    // thumbnail(0.5f) first shows a half-resolution copy while the full image
                    // loads, and crossFade blends between them.
                    builder.thumbnail(0.5f);
                    builder.crossFade();

                    // AvatarTransformation reshapes the bitmap, and DiskCacheStrategy.ALL stores
                    // both the source and the transformed result for reuse.
                    builder.bitmapTransform(new BitmapTransformation[] { new AvatarTransformation(context) });
                    builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    builder.into(avatarView);
                    // Clears any colour filter so the loaded photo is not tinted.
                    avatarView.setColorFilter(null);
                }else{
                    avatarView.setImageResource(R.drawable.default_avatar);
                    avatarView.setVisibility(View.VISIBLE);
                }
            }

            // Every branch closes the drawer, and returning true marks the tapped item as handled
            // so it shows as selected.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    int id = menuItem.getItemId();

                    if (id == R.id.nav_transaction) {
                        AppUtils.startActivity(context, TransactionActivity.class,null);

                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_about) {
                        AppUtils.startActivity(context, AboutActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);

                    }
                    else if (id == R.id.nav_feedback) {
                        AppUtils.startActivity(context, FeedbackActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);

                    }
                    else if (id == R.id.nav_account) {
                        AppUtils.startActivity(context, WithdrawMoneyActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_privacy) {
                        AppUtils.startActivity(context, PrivacyPolicyActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_terms_and_conditions) {
                        AppUtils.startActivity(context, TermsConditionsActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_settings) {
                        AppUtils.startActivity(context,PrefsActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_message_not_deliver) {
                        AppUtils.startActivity(context,OfflinePaymentActivity.class,null);
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    else if (id == R.id.nav_signout) {
                        // logout finishes this activity before the drawer is closed, and the close
                        // call still runs on the finishing activity.
                        logout();
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }else{
                        DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                    }
                    // Handle navigation view item clicks here.
                    return true;
                }
            });
            // Only a real "message" extra reaches the snackbar, because an absent one became
            // "null" above.
            if (!message.equals("null")) {
                Snackbar.make(parentView, message, Snackbar.LENGTH_LONG).show();
            }
        }else {
            // Finishing after starting login removes this screen from the back stack.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Inflates main_menu, of which only the search item is handled below.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action only shows a toast; no search is performed.
        if (id == R.id.search) {
            Toast.makeText(getApplicationContext(),"Search...",Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
