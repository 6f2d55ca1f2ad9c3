/*
 * Runs the school registration screen in three stages by switching which layout is visible: a
 * continue prompt, a phone step and a details form. The phone step offers the device's saved
 * numbers through a hint picker, then sends an SMS code with Firebase phone auth and checks it;
 * the single tempPhone field holds the number until onCodeSent stores verifyId, and holds the code
 * after that. A passed check opens the details form, which posts the school's data with a
 * generated password and, on a "success" reply, saves the credentials in SessionManager. A
 * separate dialog lets an earlier registrant restore stored credentials by email and move on to
 * Login.
 */
package com.selroza.digitalschoolbell;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class RegisterSchool extends AppCompatActivity {
    Context context;
    ProgressDialog progressDialog;
    General general;
    SessionManager sessionManager;
    Button schoolRegContinue, schoolAlreadyRegistered, verifyButton, saveSchoolInfo;
    LinearLayout continueLayout, phone_layout, registerLayout;
    EditText tempPhone, schoolName, schoolAddress, schoolEmail, schoolContact;
    /**
     * verifyId stays null until onCodeSent fills it, so it also decides whether verifyButton sends
     * a code or checks one; phoneNumber keeps the trimmed number without the "+91" prefix and is
     * reused by verifySchool as the contact number.
     */
    String verifyId, phoneNumber;
    /**
     * Request code passed to the hint picker and matched again in onActivityResult to recognise
     * its result.
     */
    private static final int REQ_PHONE_LIST = 9002;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_school);
        context = this;
        createToolbar();
        general = new General(context);
        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        mAuth = FirebaseAuth.getInstance();
        continueLayout = findViewById(R.id.continueLayout);
        phone_layout = findViewById(R.id.phone_layout);
        registerLayout = findViewById(R.id.registerLayout);
        schoolRegContinue = findViewById(R.id.schoolRegContinue);
        schoolAlreadyRegistered = findViewById(R.id.schoolAlreadyRegistered);
        saveSchoolInfo = findViewById(R.id.saveSchoolInfo);
        verifyButton = findViewById(R.id.verifyButton);
        tempPhone = findViewById(R.id.tempPhone);
        schoolName = findViewById(R.id.schoolName);
        schoolEmail = findViewById(R.id.schoolEmail);
        schoolContact = findViewById(R.id.schoolContact);
        schoolAddress = findViewById(R.id.schoolAddress);

        schoolAlreadyRegistered.setOnClickListener(view -> {
            alreadyRegisterDialog();
        });
        // Hides the continue prompt, shows the phone step and opens the number picker straight
        // away; if the picker cannot start, the field is left empty for typing.
        schoolRegContinue.setOnClickListener(view -> {
            continueLayout.setVisibility(View.GONE);
            phone_layout.setVisibility(View.VISIBLE);
            getPhoneNumbers();

        });
        // One button serves both steps: with no verifyId it requests a code for the typed number,
        // and once onCodeSent has stored verifyId it checks the text in the same field as the
        // code.
        verifyButton.setOnClickListener(view -> {
            if (verifyId == null) {
                // Trimming lets a number with stray spaces pass the empty check and be sent
                // cleanly; the code text below is not trimmed.
                phoneNumber = tempPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(context, "Enter Phone Number", Toast.LENGTH_SHORT).show();
                } else if (!general.isNetworkAvaliable()) {
                    Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show();
                } else {
                    loginWithPhone();
                }
            } else {
                String otpText = tempPhone.getText().toString();
                if (TextUtils.isEmpty(otpText)) {
                    Toast.makeText(context, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (!general.isNetworkAvaliable()) {
                    Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode(otpText);
                }
            }
        });
        saveSchoolInfo.setOnClickListener(view -> {
            saveInfo();
        });
    }

    public void createToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar set just above, which is why this call comes
        // after setSupportActionBar.
        getSupportActionBar().setTitle("Digital School Bell");
    }

    /**
     * Builds the "already registered" dialog, which shows this device's stored school ID and takes
     * the email the school registered with.
     */
    private void alreadyRegisterDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dilogyView = getLayoutInflater().inflate(R.layout.alreadyregisteredlayout, null);
        alertDialog.setView(dilogyView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        TextView deviceText = dilogyView.findViewById(R.id.deviceText);
        Log.e("deviceId", "" + sessionManager.getSchoolID());
        deviceText.setText("" + sessionManager.getSchoolID());
        // Tapping the ID copies the same value to the clipboard, so it can be pasted elsewhere.
        deviceText.setOnClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("key", "" + sessionManager.getSchoolID()));
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
        });
        Button submitButton = dilogyView.findViewById(R.id.alreadyRegisteredSubmit);
        // Checks run in order: empty, then email format, then network; only input that passes all
        // three is sent.
        submitButton.setOnClickListener(view -> {
            String mail = ((EditText) dilogyView.findViewById(R.id.alreadyRegisteredInput)).getText().toString();
            if (mail.equals("")) {
                Toast.makeText(this, "Please Enter Email", Toast.LENGTH_SHORT).show();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                Toast.makeText(this, "PLease enter valid email", Toast.LENGTH_SHORT).show();
            } else if (!general.isNetworkAvaliable()) {
                Toast.makeText(this, "Please Check for Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog closes as soon as the request is sent; the outcome is handled later
                // in the request callback.
                alreadyRegisterRequest(mail);
                dialog.dismiss();
            }
        });
        Button cancelButton = dilogyView.findViewById(R.id.closeForgotButton);
        cancelButton.setOnClickListener(view -> dialog.dismiss());
    }
    /**
     * Posts the email and stored school ID; on a reply it either reports an expired license or
     * saves the returned account fields and moves to Login. When the request reports no success,
     * nothing is shown here.
     */
    private void alreadyRegisterRequest(String mail) {
        Map<String, String> postData = new HashMap<>();
        postData.put("school_mail", mail);
        postData.put("school_id", sessionManager.getSchoolID());
        Network.sendRequest("https://school-chime.example/api/app/check_status.php", postData, this, (response, success) -> {
            if (success) {
                try {
                    // Appends "]" after each closing brace before parsing, so a reply such as
                    // [{"name":"A"} becomes [{"name":"A"}], a one-element array.
                    response = response.replace("}", "}]");
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty (after trim) expiry_date counts as expired: a non-cancelable dialog
                    // appears and Ok closes this screen.
                    if (jsonArray.getJSONObject(0).getString("expiry_date").trim().equals("")) {
                        new AlertDialog.Builder(RegisterSchool.this)
                                .setTitle("License Expired")
                                .setMessage("Your license is Expired.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", (dialogInterface, i) -> finish())
                                .show();
                    } else {
                        // All fields come from the first object of the array; a missing key throws
                        // a JSON exception and falls to the catch below.
                        sessionManager.setSchoolUserName(jsonArray.getJSONObject(0).getString("username"));
                        sessionManager.setSchoolPassword(jsonArray.getJSONObject(0).getString("password"));
                        sessionManager.setExpDate(jsonArray.getJSONObject(0).getString("expiry_date"));
                        sessionManager.setSchoolName(jsonArray.getJSONObject(0).getString("name"));
                        sessionManager.setPhoneNumber(jsonArray.getJSONObject(0).getString("mobile"));
                        sessionManager.setEmail(jsonArray.getJSONObject(0).getString("email"));
                        // Marks the device as registered only after every field above was read and
                        // stored, then hands over to Login.
                        sessionManager.setIsRegistered();
                        Toast.makeText(RegisterSchool.this, "Please Proceed with Your Previous Credentials", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(RegisterSchool.this, Login.class));
                        finish();
                    }
                } catch (Exception e) {
                    // Any parse failure or missing field ends here, leaving stored data possibly
                    // partly written and the user on this screen.
                    Toast.makeText(RegisterSchool.this, "Please Check If You Are Using Same Device Used Before or Not and Also Check If Your Entered Email Is Correct", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Asks Google's credential hint picker for phone numbers saved on the device; the chosen one
     * arrives in onActivityResult.
     */
    private void getPhoneNumbers() {
        HintRequest hintRequest = (new HintRequest.Builder()).setPhoneNumberIdentifierSupported(true).build();
        CredentialsOptions options = new CredentialsOptions.Builder().forceEnableSaveDialog().build();
        PendingIntent mIntent = Credentials.getClient(context, options).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(mIntent.getIntentSender(), REQ_PHONE_LIST, null, 0, 0, 0);
        } catch (Exception e) {
            // If the picker cannot be launched, the field is cleared so the number can be typed by
            // hand.
            tempPhone.setText("");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for this request code is handled; a cancelled picker leaves the
        // field as it is.
        if (resultCode == RESULT_OK && requestCode == REQ_PHONE_LIST) {
            Credential mCredential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (mCredential != null) {
                // Drops "+91" from the chosen number because loginWithPhone adds it again; for
                // example "+91" followed by ten digits leaves just the ten digits.
                tempPhone.setText(mCredential.getId().replace("+91", ""));
            } else {
                tempPhone.setText("");
            }
        }
    }
    /**
     * Starts Firebase phone verification for "+91" plus the entered number; the progress dialog is
     * closed by whichever callback fires.
     */
    private void loginWithPhone() {
        progressDialog.show();
        // Waits up to 60 seconds for automatic code retrieval, with the callbacks tied to this
        // activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + phoneNumber
                , 60
                , TimeUnit.SECONDS, this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // On automatic retrieval the code is only written into the field; the user still
                // presses verify, which uses verifyCode when verifyId is set.
                progressDialog.dismiss();
                final String code = credential.getSmsCode();
                if (code != null) {
                    tempPhone.setText(code);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("valueData", "1 " + e.getMessage());
                progressDialog.dismiss();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(s, forceResendingToken);
                // Storing the verification id switches verifyButton into code-checking mode; the
                // field is cleared and its hint changed so the same box now takes the code.
                verifyId = s;
                tempPhone.setHint("Enter OTP");
                tempPhone.setText("");
                progressDialog.dismiss();
                Log.e("valueData", "2" + s);
            }
        });
    }

    /**
     * Checks the code by signing in with a credential built from verifyId and the code; on success
     * it moves from the phone step to the details form.
     */
    private void verifyCode(String code) {
        progressDialog.show();
        mAuth.signInWithCredential(PhoneAuthProvider.getCredential(verifyId, code)).addOnCompleteListener(task -> {
            progressDialog.dismiss();
            if (task.isSuccessful()) {
                // Signs out immediately: the sign-in only proves the number was received, and no
                // Firebase session is kept.
                FirebaseAuth.getInstance().signOut();
                schoolContact.setText(phoneNumber);
                // Fills the contact box with the checked number and removes its key listener so it
                // cannot be typed over.
                schoolContact.setKeyListener(null);
                phone_layout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "Enter Valid Otp", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reads the four form fields and checks them in order, showing the first problem as a toast;
     * only a complete form reaches verifySchool.
     */
    private void saveInfo() {
        String name = ((EditText) findViewById(R.id.schoolName)).getText().toString();
        String address = ((EditText) findViewById(R.id.schoolAddress)).getText().toString();
        String email = ((EditText) findViewById(R.id.schoolEmail)).getText().toString();
        String contact = ((EditText) findViewById(R.id.schoolContact)).getText().toString();
        if (name.equals("")) {
            Toast.makeText(RegisterSchool.this, "Please Enter School Name", Toast.LENGTH_LONG).show();
        } else if (name.length() < 4) {
            Toast.makeText(RegisterSchool.this, "School Name length should be more than 5 Character", Toast.LENGTH_LONG).show();
        } else if (address.equals("")) {
            Toast.makeText(RegisterSchool.this, "Please Enter School Address", Toast.LENGTH_LONG).show();
        } else if (email.equals("")) {
            Toast.makeText(RegisterSchool.this, "Please Enter School Email", Toast.LENGTH_LONG).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(RegisterSchool.this, "Please Enter Valid Email", Toast.LENGTH_LONG).show();
        } else if (contact.equals("")) {
            Toast.makeText(RegisterSchool.this, "Please Enter School Contact Number", Toast.LENGTH_LONG).show();
        } else {
            try {
                // The email is passed twice, so it also becomes the username; any exception from
                // verifySchool is caught here and nothing is shown.
                verifySchool(name, address, email, email);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Builds the registration post and, when the reply is "success", saves what was sent so later
     * screens can read it from SessionManager.
     */
    private void verifySchool(String name, String addresss, String email, String generateUser) {
        String generatePass = email.substring(0, 3) + general.getAlphaNumericString();
        Map<String, String> postData = new HashMap<>();
        postData.put("school_name", name);
        postData.put("school_address", addresss);
        postData.put("school_mail", email);
        // Sends the verified phoneNumber field, not the contact box text.
        postData.put("school_contact_number", phoneNumber);
        postData.put("school_id", sessionManager.getSchoolID());
        postData.put("school_username", generateUser);
        postData.put("school_password", generatePass);
        Network.sendRequest("https://school-chime.example/api/app/reg.php", postData, this, (response, success) -> {
            if (success) {
                // Only a reply that equals "success" after trimming counts as registered; any
                // other text shows a failure toast.
                if (response.trim().equals("success")) {
                    sessionManager.setIsRegistered();
                    sessionManager.setSchoolUserName(generateUser);
                    sessionManager.setSchoolPassword(generatePass);
                    sessionManager.setEmail(email);
                    sessionManager.setSchoolName(name);
                    sessionManager.setPhoneNumber(phoneNumber);
                    // Writes the current school ID back under its key; if none was stored this
                    // saves an empty string, after which checkSchoolId returns true.
                    sessionManager.setSchoolID(sessionManager.getSchoolID());
                    new General(RegisterSchool.this).showMessage("Registration Successful", "Your request has been registered for the Digital School Bell. Thank You we'll be sending you a confirmation mail with your secure username and password very soon.", false);
                } else {
                    Toast.makeText(RegisterSchool.this, "Registration Failed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
