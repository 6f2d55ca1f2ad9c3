/*
 * Signs the user in by comparing the typed name and password with the values stored in
 * SessionManager. Checks run in order: empty name, empty password, stored school id present, name
 * match, password match; the first failure shows a toast and stops. On success it opens Main,
 * saves the typed credentials, keeps or clears the remember flag according to the checkbox, and
 * finishes. Remembered credentials are filled in when the screen opens.
 */
package com.selroza.digitalschoolbell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Login extends AppCompatActivity {

 EditText uName, uPassword;
 Toolbar toolbar;
 SessionManager sessionManager;
 CheckBox checkBox;
 private General general;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.login);
  sessionManager = new SessionManager(this);
  general = new General(this);
  toolbar = findViewById(R.id.toolBar);
  checkBox = findViewById(R.id.rememberMe);
  uName = findViewById(R.id.loginUser);
  uPassword = findViewById(R.id.passwordUser);
  if (sessionManager.checkRememberPassword()) {
   uName.setText(sessionManager.getNewName());
   uPassword.setText(sessionManager.getNewPassword());
  }
  // The remember box starts ticked on every open, whatever was chosen before.
  checkBox.setChecked(true);
  setSupportActionBar(toolbar);
  getSupportActionBar().setTitle("Digital School Bell");
  login();
 }

 private void login() {
  findViewById(R.id.loginButton).setOnClickListener(v -> {
   String getName = uName.getText().toString();
   String getPassword = uPassword.getText().toString();
   Log.d("logData", "ue: " + getName + " se: " + sessionManager.getSchoolUserName());
   if (getName.equals("")) {
    Toast.makeText(this, "User Name should not be Empty", Toast.LENGTH_LONG).show();
   } else if (getPassword.equals("")) {
    Toast.makeText(this, "Password should not be Empty", Toast.LENGTH_LONG).show();
   } else if (!sessionManager.checkSchoolId()) {
    Toast.makeText(this, "Old Device! Please Upgrade Your Device to Run This App", Toast.LENGTH_LONG).show();
   } else if (!getName.equals(sessionManager.getSchoolUserName())) {
    Toast.makeText(this, "Please enter correct User Name", Toast.LENGTH_LONG).show();
   } else if (!getPassword.equals(sessionManager.getSchoolPassword())) {
    Toast.makeText(this, "Please enter correct Password", Toast.LENGTH_LONG).show();
   } else {
    startActivity(new Intent(this, Main.class));
    sessionManager.setNewName(getName);
    sessionManager.setNewPassword(getPassword);
    // The remember flag decides whether the next launch fills the fields in from the saved values.
    if (checkBox.isChecked()) {
     sessionManager.setRememberPassword();
    } else {
     sessionManager.removeRememberPassword();
    }
    // Finishing removes the login screen from the back stack, so Back from Main does not return to
    // it.
    finish();
   }
  });

 }

}
