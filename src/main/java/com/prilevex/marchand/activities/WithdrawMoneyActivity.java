/*
 * Collects a withdrawal for a signed-in merchant: a payment method from a radio group, a phone
 * number and an amount. onCreate checks the connected user through UserDao and sends anyone else
 * to LoginActivity; otherwise it wires the toolbar, the radio group and both buttons. The credit
 * button runs submitWithdraw, which calls readFields and then validateInputs. On success it fills
 * a WithdrawRequest, shows a status line and locks both buttons. The method field is set only by
 * selectMethod, so it stays null until a radio button is picked.
 */
package com.prilevex.marchand.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilevex.marchand.R;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.UserSession;
import com.prilevex.marchand.model.withdraw.WithdrawRequest;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.PhoneFormatter;
import com.github.reinaldoarrosi.maskededittext.MaskedEditText;
import com.google.android.material.snackbar.Snackbar;

public class WithdrawMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private MaskedEditText phoneField;
    private EditText amountField;
    private Button creditButton;
    private Button cancelButton;
    private String method;
    private String phone;
    private String amount;
    protected ProgressBar progressBar;
    private String maskedPhone="";
    private Activity activity;
    private RadioGroup methodGroup;
    private FlashDatabaseHelper database;
    private UserDao sessionRepository;
    private UserSession userSession;
    private TextView processInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credited_account);
        context=this;
        activity=this;

        database=FlashDatabaseHelper.getInstance(context);
        sessionRepository=new UserDao(database);
        userSession = sessionRepository.getConnectedUser();

        if(userSession !=null && userSession.isConnected()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            creditButton = findViewById(R.id.credited_account);
            cancelButton = findViewById(R.id.credited_cancel);
            progressBar = findViewById(R.id.id_credited_loading);
            methodGroup = findViewById(R.id.radio_method);
            phoneField = findViewById(R.id.txtMaskedEditTextPhone);
            amountField = findViewById(R.id.amount);
            processInfo=findViewById(R.id.process_info);

            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.title_activity_withdraw_money);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    selectMethod(group, checkedId);
                }
            });


            creditButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        else{
            AppUtils.startActivity(context,LoginActivity.class,null);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.credited_account:
                submitWithdraw(v);
                break;

            case R.id.credited_cancel:
                // Cancel returns to HomeActivity and finishes this screen, discarding the input.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }

    private void selectMethod(RadioGroup group, int checkedId){
        // Reads the group's current checked id, which matches checkedId; an id not listed here
        // leaves method at its previous value.
        int selectedId = group.getCheckedRadioButtonId();
        switch (selectedId){
            case R.id.radio_mtn:
                method="mtn";
                break;
            case R.id.radio_orange:
                method="orange";
                break;
            case R.id.radio_express_union:
                method="expressunion";
                break;
            case R.id.radio_visa:
                method="visa";
                break;
        }
    }

    private void submitWithdraw(View v){

        // readFields shows the progress bar first, so each exit path below hides it again.
        readFields();

        if(!validateInputs(v)){
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The request carries the amount as the trimmed text validated above, the 9-character
        // formatted phone and the method key.
        WithdrawRequest withdrawRequest=new WithdrawRequest();
        AppUtils.hideKeyboard(activity);
        withdrawRequest.setAmount(amount);
        withdrawRequest.setPhoneNumber(phone);
        withdrawRequest.setMethod(method);
        String status="Payment en cours ...";
        // The mtn method gets its own instruction text; every other method shows the generic
        // in-progress text.
        if(method.equals("mtn")){ status="Compose *126# Pour valider le payment";}
        processInfo.setText(status);
        // Disabling both buttons blocks a second submission and the cancel action while the status
        // text is shown.
        creditButton.setEnabled(false);
        cancelButton.setEnabled(false);
        progressBar.setVisibility(View.GONE);
    }
	
	 public boolean validateInputs(View v){

		  boolean valid=true;
         // method is still null when no radio button has been checked; the indefinite snackbar
         // stays until it is dismissed.
         if(method==null) {
             Snackbar.make(v,"Selectionnez un moyen pour crediter", Snackbar.LENGTH_INDEFINITE).show();
             valid=false;
         }
		 // readFields leaves phone null for an empty field, so null and a wrong length are
		 // rejected alike.
		 if(phone==null || phone.length()!=9){
            phoneField.setError("Please Enter valid Number ");
            valid=false;
          }

		 // isEmpty short-circuits, so parseInt never sees an empty string. "99" fails and "100"
		 // passes, while text parseInt cannot read, such as a value beyond int range, throws
		 // NumberFormatException instead of returning false.
		 if(amount.isEmpty() || Integer.parseInt(amount) < 100){
			amountField.setError("Please Enter a valid  Amount Min 100 FCFA ");
			valid=false;
          }
         return valid;
     }
	
	public void readFields(){

        progressBar.setVisibility(View.VISIBLE);
		maskedPhone=phoneField.getText(false).toString().trim();
		// An empty masked field becomes null rather than going through PhoneFormatter, which
		// validateInputs then rejects.
		phone=maskedPhone.isEmpty()?null:PhoneFormatter.format(maskedPhone).trim();
        amount=amountField.getText().toString().trim();
    }
}
