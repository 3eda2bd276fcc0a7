/*
 * Collects a free-text feedback message and submits it. onCreate binds the views, gives five
 * labels a black Roboto typeface, and attaches the send button to sendFeedback. sendFeedback
 * checks the input, hands non-empty text to AppUtils.submitFeedback and then closes the screen.
 * The toolbar's up arrow and the system back key both end in onBackPressed.
 */
package com.prilevex.marchand.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.prilevex.marchand.R;
import com.prilevex.marchand.text.AppUtils;

public class FeedbackActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Button sendButton;
    private Context context;
    private TextView messageText;
    private TextView greetingText ;
    private TextView titleText;
    private TextView noticedText;
    private TextView helpText;
    private EditText contentInput;

    /**
     * Must run after the five text views are looked up in onCreate, since it reads those fields
     * directly.
     */
    private void applyTypeface(){
        Typeface typefaceBlack = ResourcesCompat.getFont(context,R.font.roboto_black);
        messageText.setTypeface(typefaceBlack);
        greetingText.setTypeface(typefaceBlack);
        titleText.setTypeface(typefaceBlack);
        noticedText.setTypeface(typefaceBlack);
        helpText.setTypeface(typefaceBlack);
    }

    /**
     * Only an empty string is refused, so text such as a single space counts as content and is
     * submitted. On success the screen closes at once; on empty input the field shows an inline
     * error and the screen stays open.
     */
    private void sendFeedback(){
        // contentInput is assigned in onCreate, so this guard only matters if a click arrives
        // before that lookup.
        if (contentInput != null){
            String content = contentInput.getText().toString();
            if (!content.isEmpty()){
                AppUtils.submitFeedback(context,content);
                onBackPressed();
            }else{
                contentInput.setError("Please fill content here");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_feedback);
        toolbar = findViewById(R.id.toolbar);
        messageText = findViewById(R.id.new_feedback_msg);
        greetingText  = findViewById(R.id.feedback_greeting);
        titleText  = findViewById(R.id.feedback_title);
        noticedText  = findViewById(R.id.feedback_noticed_burg);
        helpText  = findViewById(R.id.feedback_help_us);
        // Placed after the five findViewById calls it depends on.
        applyTypeface();

        sendButton = findViewById(R.id.feedback_btn_send);
        contentInput = findViewById(R.id.feedback_content);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_feedback_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Feedback is sent only from this button; no menu item triggers it.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();

            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
