/*
 * Signs a merchant in: when the shared UserSession already reports a connection it jumps straight
 * to FPServiceActivity, otherwise it shows the login form. Pressing the sign button runs
 * attemptLogin, which copies the trimmed fields into username and password through
 * readCredentials, checks them in validateFields, then posts a LoginRequest through Retrofit in
 * sendLoginRequest. A reply without an error flag stores the returned Account through AccountDao
 * and opens HomeActivity. Every other outcome re-enables the button and hides the progress bar so
 * the user can retry. Intent extras from RegisterActivity can prefill the form through a snackbar
 * action.
 */
package com.prilevex.marchand.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevex.marchand.R;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.response.LoginResponse;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.AccountDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.UserSession;
import com.prilevex.marchand.payload.Account;
import com.prilevex.marchand.payload.LoginRequest;
import com.prilevex.marchand.text.AppUtils;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText usernameField;
    private EditText passwordField;
    /**
     * Set from the intent extras in onCreate and overwritten by readCredentials on each sign
     * attempt; fillCredentials uses whichever values they hold when the snackbar action is tapped.
     */
    private String username;
    private String password;
    private Button signButton;
    private TextView registerLink;
    private Context context;
    private Activity activity;
    private TextView titleText;
    protected ProgressBar progressBar;
    private FlashDatabaseHelper database;
    private AccountDao accountDao;
    private UserSession userSession;
    private UserDao sessionRepository;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        context=this;
        database=FlashDatabaseHelper.getInstance(context);
        accountDao=new AccountDao(database);
        sessionRepository=new UserDao(database);
        userSession = UserSession.getInstance();

        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null", which is why the checks below
        // compare against "null" rather than testing for null.
        String message = String.valueOf(intent.getStringExtra("message"));
        username = String.valueOf(intent.getStringExtra("username"));
        password = String.valueOf(intent.getStringExtra("password"));
		
		//Check if is connected then go to FPServiceActivity
		if(userSession.isConnected()) {
			// An existing session skips the form, and finish removes this screen so Back does not
			// return to it.
			startActivity(new Intent(LoginActivity.this, FPServiceActivity.class));
			finish();
		}
		else {
		   // Views are only inflated on this branch, so the view fields stay null when the session
		   // redirect is taken.
		   setContentView(R.layout.activity_login);
            activity = this;
            View rootView = findViewById(android.R.id.content);
		
		

		   titleText = findViewById(R.id.login_title);
           usernameField = findViewById(R.id.username);
           passwordField = findViewById(R.id.password);

           // The fields start with fixed text; fillCredentials overwrites both when the register
           // screen supplied a username and a password.
           passwordField.setText("YOUR_PASSWORD");
           usernameField.setText("237600000000");

           
			
			progressBar =findViewById(R.id.id_login_loading);
		    titleText.setText(getString(R.string.title_activity_login));
		   
		   // A message extra arrives from RegisterActivity after a successful registration; the
		   // indefinite snackbar stays until the user acts, and its action copies the passed
		   // credentials into the fields without submitting them.
		   if(!message.equals("null")) {
		      Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
		      snackbar.setAction("LOG IN NOW", new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
				         fillCredentials(username, password);
				   }
			  });
		      snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
		      snackbar.show();
		   }
         
         signButton =  findViewById(R.id.signbtn);
         
         registerLink =  findViewById(R.id.reghere);
		 registerLink.setText(Html.fromHtml("<font color='#03a9f4'>I don't have account yet, create one</font>"));
         
         // Both views share this activity's onClick, which dispatches on the view id.
         signButton.setOnClickListener(this);
         registerLink.setOnClickListener(this);
		}
    }
	
	private void attemptLogin(View view) {
		
          LoginRequest login=new LoginRequest();
		   
          // readCredentials must run before validateFields, because validation checks the username
          // and password fields rather than the views.
          readCredentials();
			
		  if(!validateFields()) {
			   return;
		   }
		   
		    login.setPassword(password);
	        login.setUserName(username);
	        AppUtils.hideKeyboard(activity);
			// Disabling the button keeps a second request from being queued while this one is
			// pending; each callback branch enables it again.
			signButton.setEnabled(false);
		    progressBar.setVisibility(View.VISIBLE);
	        sendLoginRequest(login, view);
    }
	
	//Ask Log API
	private void sendLoginRequest(LoginRequest login, View view) {
		
		// Retrofit runs the call off the main thread and delivers onResponse or onFailure back on
		// the main thread, so the callbacks can touch views directly.
		ApiService apiService=ApiClient.getRetrofit().create(ApiService.class);
	    Call<LoginResponse> call=apiService.login(login);
	    call.enqueue(new Callback<LoginResponse>() {
			  
				@Override
				public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

		        if (response.isSuccessful()) {
		        	LoginResponse loginResponse = response.body();
					//Store the account if no error; a reply without the error flag has none
					if(!Boolean.TRUE.equals(loginResponse.getError())) {
						Account account = loginResponse.getAccount();
						// The account is stored before HomeActivity starts, and finish drops the
						// login screen from the back stack.
						accountDao.process(account);
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();
					}
					else{
						  signButton.setEnabled(true);
						  progressBar.setVisibility(View.GONE);
					      Toast.makeText(context, loginResponse.getMessage(), Toast.LENGTH_LONG).show();
					}
		        }
		        else {
		        	 // A non-2xx status: the status text is shown on the username field and in a
		        	 // toast, and the code is logged when an error body exists.
		        	 signButton.setEnabled(true);
					 progressBar.setVisibility(View.GONE);
		        	 usernameField.setError(response.message()+" Not found or Activated");
					 Toast.makeText(context," error content: " + response.message() , Toast.LENGTH_LONG).show();
		        	 if(response.errorBody()!=null){
		        		 Log.e("Login Activity","mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString());
		        	 }
		        }
		      }
			  
			  @Override
		      public void onFailure(Call<LoginResponse> call, Throwable t) {
			    // Network or conversion failure: no reply was parsed, so only a generic
			    // connectivity message is shown.
			    signButton.setEnabled(true);
				progressBar.setVisibility(View.GONE);
			    Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();
		      }
		    });
    }
	
	private void fillCredentials(String u,String p){
		// Copies only when both values were passed; a missing extra is the text "null", so a
		// username passed without a password leaves both fields untouched.
		if(!u.equals("null") && !p.equals("null")) {
			usernameField.setText(u);
			passwordField.setText(p);
		}
	}
	public void readCredentials(){

        // Trimming means "  bob " is sent as "bob", and a field holding only spaces counts as
        // empty in validateFields.
        username=usernameField.getText().toString().trim();
        password=passwordField.getText().toString().trim();

    }
	
	//Validate entries in fields
    public boolean validateFields(){

	      // Both checks run even when the first fails, so both fields can show an error at once.
	      boolean valid=true;

		if(username.isEmpty()){
            signButton.setEnabled(true);
			usernameField.setError("Please Enter valid User Name ");
			progressBar.setVisibility(View.GONE);
        	valid=false;
       }
	   
		if(password.isEmpty()){
            signButton.setEnabled(true);
			passwordField.setError("Please Enter a valid  Password ");
			progressBar.setVisibility(View.GONE);
        	valid=false;
		}

		return valid;
       }

	//Listen to Register link and Sign button
	@Override
    public void onClick(View v) {
          switch(v.getId()){
          
		      // Opening registration finishes this screen; a successful registration later starts
		      // a fresh LoginActivity.
		      case R.id.reghere:
		          startActivity(new Intent(this, RegisterActivity.class));
				  finish();
              break;

              case R.id.signbtn: 
		          attemptLogin(v);
				  
              break;
		 }
    }
}
