/*
 * Creates a merchant account. onCreate sends an already connected user to HomeActivity, wires the
 * agreement text's links to the privacy and terms screens, and hooks the register button to
 * attemptRegister. attemptRegister reads and trims every field, validates them all and shows a
 * progress dialog. submitRegistration then builds a RegisterRequest that sendRegistration posts
 * through Retrofit. A reply with code 200 opens LoginActivity with the username, password and
 * server description as extras, which that screen turns into a prefill snackbar; any other outcome
 * re-enables the button and shows a toast.
 */
package com.prilevex.marchand.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevex.marchand.R;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.UserSession;
import com.prilevex.marchand.payload.RegisterRequest;
import com.prilevex.marchand.payload.RegisterResponse;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.PhoneFormatter;
import com.prilevex.marchand.text.UrlClickMethod;
import com.github.reinaldoarrosi.maskededittext.MaskedEditText;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    private EditText nameField;
    private EditText usernameField;
    private EditText emailField;
    private MaskedEditText phoneField;
    private EditText passwordField;
    private String name;
    private String username;
    private String email;
    private String phone;
    private String password;
    /**
     * Shared between calls; validateFields resets it to true at the start of each check.
     */
    boolean valid=true;
    private Context context;
    private Button registerButton;
    private RegisterActivity registerActivity;
    private ProgressDialog progressDialog;
    private CheckBox agreeBox;
    private View rootView;

    private FlashDatabaseHelper database;
    private UserDao sessionRepository;
    private UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerActivity=this;

        nameField = findViewById(R.id.name);
        usernameField = findViewById(R.id.username);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phoneNumber);
        TextView titleText = findViewById(R.id.register_title);
        passwordField = findViewById(R.id.password);
        TextView agreeText=findViewById(R.id.agree_text);
        rootView = findViewById(android.R.id.content);
        agreeBox=findViewById(R.id.agree_box);
        context=this;
        agreeText.setText(Html.fromHtml(getString(R.string.link_html)));

        database=FlashDatabaseHelper.getInstance(context);
        sessionRepository=new UserDao(database);
        userSession = sessionRepository.getConnectedUser();

        // finish only schedules the close, so the rest of onCreate still runs and wires the
        // listeners.
        if(userSession !=null && userSession.isConnected()){
            AppUtils.startActivity(context,HomeActivity.class,null);
            finish();
        }

        // UrlClickMethod hands over the link target text; only the two targets below are handled
        // and any other link does nothing. Either screen replaces this one, so the form input is
        // lost.
        agreeText.setMovementMethod(new UrlClickMethod() {
            @Override
            public void onUrlClicked(String urlText) {
                if(urlText.equals("privacy_policy")){
                    AppUtils.startActivity(context,PrivacyPolicyActivity.class,null);
                    finish();
                }
                else if(urlText.equals("terms_and_conditions")){
                    AppUtils.startActivity(context,TermsConditionsActivity.class,null);
                    finish();
                }

            }
        });
        titleText.setText(getString(R.string.title_activity_register));


        TextView backLogin=findViewById(R.id.backlogin);
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        registerButton = findViewById(R.id.regbtn);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }
	
	public void readFields()
    {
        //Lecture des champs
        name  =nameField.getText().toString().trim();
		username=usernameField.getText().toString().trim();
        email =emailField.getText().toString().trim();
		// An empty phone stays empty instead of going through PhoneFormatter, so validateFields
		// rejects it on the isEmpty test.
		String maskedPhone=phoneField.getText(false).toString().trim();
		password =passwordField.getText().toString().trim();
		phone=maskedPhone.isEmpty()?"":PhoneFormatter.format(maskedPhone);
	}

    public void attemptRegister(){

        readFields();

        // Validation runs before the dialog is created, so an invalid form never shows it.
        if(!validateFields()) {
            return;
        }

        AppUtils.hideKeyboard(registerActivity);
		progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
	    progressDialog.setIndeterminate(true);
        progressDialog.setMessage("enregistrement en cours ...");
	    progressDialog.show();

        // The button stays disabled until a callback finishes, blocking duplicate submissions.
        registerButton.setEnabled(false);
        submitRegistration();
    }
	
    public boolean validateFields(){

         // Every rule is checked even after one fails, so all bad fields are marked in a single
         // pass.
         valid=true;

         if(name.isEmpty()){
			 nameField.setError("Please Enter valid name");
			 valid=false;
		 }

		 // The username needs at least 5 characters: "merch" passes, "merc" fails.
		 if(username.isEmpty() || username.length() < 5){
			 usernameField.setError("Please Enter valid user name");
			 valid=false;
		 }
		 if(email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
			 emailField.setError("Please Enter valid Email");
			 valid=false;
		 }
			
		 // Password length is compared against 5: "abcde" passes, "abcd" fails.
		 if(password.isEmpty() || password.length()<5){
			 passwordField.setError("Please Enter a valid  Password min length 6");
			 valid=false;
		 }
            
         // The formatted phone must be exactly 9 characters; an empty field was left empty by
         // readFields and fails here.
         if(phone.isEmpty() || phone.length()!=9){
             phoneField.setError("Please Enter Phone number");
             valid=false;
         }

		 // An unticked agreement box has no field to hold an error, so a snackbar explains it
		 // instead.
		 if(!agreeBox.isChecked()){
             valid=false;
             Snackbar snackbar=Snackbar.make(rootView,"Vous d\u00e9viez cocher les conditions d'utilisation",Snackbar.LENGTH_LONG);
             snackbar.show();
         }
		 if(!valid){
             registerButton.setEnabled(true);
         }
		 return valid;
    }

    private void submitRegistration(){

        RegisterRequest regData=new RegisterRequest();

        regData.setName(name);
        regData.setEmail(email);
        regData.setUserName(username);
        regData.setPassword(password);
        regData.setPhoneNumber(phone);

        sendRegistration(regData);
    }

    private void sendRegistration(RegisterRequest registerData){

        ApiService apiService=ApiClient.getRetrofit().create(ApiService.class);
        Call<RegisterResponse> call=apiService.register(registerData);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                // An HTTP error leaves the body null; its status message is shown instead.
                RegisterResponse registerResponse = response.body();
                // Only a body with code 200 counts as success; otherwise the toast shows the
                // body's message text, or the HTTP status text when there is no body.
                if(registerResponse==null || registerResponse.getCode()!=200) {
                    registerButton.setEnabled(true);
                    progressDialog.dismiss();
                    Toast.makeText(context, registerResponse==null ? response.message() : registerResponse.getMessage().getText(), Toast.LENGTH_LONG).show();
                }
                else{
                   // The login screen reads these three extras: message triggers its snackbar, and
                   // the snackbar action copies username and password into the fields. This
                   // activity is not finished, so Back returns to the filled form.
                   Bundle extras=new Bundle();
                   extras.putString("username",registerData.getUserName());
                   extras.putString("password",registerData.getPassword());
                   extras.putString("message",registerResponse.getDescription());
                   AppUtils.startActivity(context,LoginActivity.class,extras);
                   progressDialog.dismiss();
                   registerButton.setEnabled(true);

                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Transport failure: no reply was received, so only a generic connectivity message
                // is shown.
                registerButton.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();
            }
        });
    }
	//Retour page LOGIN
	public void goToLogin() {
       // Starts a new LoginActivity without finishing this one.
       Intent i = new Intent(this, LoginActivity.class);
       startActivity(i);
    }
}
