/*
 * Shows the school's license expiry and lets the user buy a license package. On creation, if a
 * network is available, it requests the package list, parses the JSON array into GetBellInfo items
 * with computed discounted prices and shows them through GetBellAdapter. A Buy tap is only acted
 * on after the terms are accepted, by ticking any row's checkbox or through the terms dialog; both
 * set one shared flag. Buying posts form-encoded school details to a payment page in a WebView.
 * That page reports the outcome through the "DAndroid" JavaScript bridge, which shows a result
 * dialog and closes the activity.
 */
package com.selroza.digitalschoolbell;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetBellLicense extends AppCompatActivity {

 ProgressBar progressBar;
 /**
  * Form body for the payment page, built in pWeb; null means building it failed.
  */
 String postData = null;
 WebView webView;
 TextView textDate;
 SessionManager sessionManager;
 EditText licenseEmail;
 NestedScrollView scrollView;
 RecyclerView recyclerView;
 List<GetBellInfo> gList;
 GetBellAdapter adapter;
 General general;
 /**
  * One flag for the whole screen: accepting the terms on any row allows buying any package.
  */
 boolean isTermsChecked = false;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.get_bell_license);
  sessionManager = new SessionManager(this);
  general = new General(this);
  progressBar = findViewById(R.id.gLProgressBar);
  scrollView = findViewById(R.id.gLLayout);
  createToolbar();
  licenseEmail = findViewById(R.id.licenseEmail);
  licenseEmail.setText(sessionManager.getSchoolUserName());
  // With no key listener the field shows the stored user name but cannot be typed into.
  licenseEmail.setKeyListener(null);
  if (general.isNetworkAvaliable()) {
   fetchPackages();
  } else {
   Toast.makeText(this, "Please Check for Internet Connection", Toast.LENGTH_SHORT).show();
  }
  textDate = findViewById(R.id.bellLicenseDate);
  textDate.setText(sessionManager.getExpDate());
  textDate.setBackground(getResources().getDrawable(R.drawable.button_bn));
  // Chooses the label placed before the stored expiry date, based on General's validity check.
  if (!general.checkValidty()) {
   TextView licenseInfo = findViewById(R.id.bellLicenseInfo);
   licenseInfo.setText("License Expired at ");
  } else {
   TextView licenseInfo = findViewById(R.id.bellLicenseInfo);
   licenseInfo.setText("License valid up To ");
  }
 }

 private void fetchPackages() {
  Map<String, String> data = new HashMap<>();
  data.put("request_package", "License Packages");
  // The progress bar is hidden only when the response succeeds. On failure, nothing is shown and
  // no message appears.
  Network.sendBackgroundRequest("https://payments.example/app/packages.php", data, this, (result, responseStatus) -> {
   if (responseStatus) {
    progressBar.setVisibility(View.GONE);
    try {
     JSONArray jArray = new JSONArray(result);
     gList = new ArrayList<>();
     GetBellInfo getBellInfo;
     for (int i = 0; i < jArray.length(); i++) {
      getBellInfo = new GetBellInfo();
      getBellInfo.pName = jArray.getJSONObject(i).getString("Package Name");
      getBellInfo.pPrice = jArray.getJSONObject(i).getString("Package Price");
      getBellInfo.pDuration = jArray.getJSONObject(i).getString("Package Duration");
      getBellInfo.pDiscount = jArray.getJSONObject(i).getString("Package Discount");
      // Price and discount must be whole numbers. Integer.parseInt throws otherwise, and the catch
      // below then drops the whole list, so setPackages is not reached.
      getBellInfo.pDisPrice = discountedPrice(Integer.parseInt(getBellInfo.pPrice), Integer.parseInt(getBellInfo.pDiscount));
      gList.add(getBellInfo);
     }
     setPackages(gList);
    } catch (Exception ignored) {
    }
   }
  });
 }

 private String discountedPrice(int price, int discount) {
  // Integer arithmetic that truncates the discount toward zero. For price 1000 and discount 15,
  // 15000/100 = 150, giving "850". For price 999 and discount 15, 14985/100 = 149, which also
  // gives "850".
  return price - (discount * price) / 100 + "";
 }

 private void setPackages(List<GetBellInfo> getBellInfos) {
  // Routes every row event from the adapter to handleItemClicked.
  GetBellAdapter.PositionClicked pc = (position, item, state) -> handleItemClicked(position, item, state);
  adapter = new GetBellAdapter(this, getBellInfos, pc);
  recyclerView = findViewById(R.id.pList);
  recyclerView.setLayoutManager(new LinearLayoutManager(this));
  recyclerView.setAdapter(adapter);
  // The package list is made visible only once its adapter is set.
  scrollView.setVisibility(View.VISIBLE);
 }

 private void handleItemClicked(int position, GetBellInfo getBellInfo, String state) {
  if (state.equals("buy")) {
   // Only the discounted price and duration of the tapped package are sent on.
   if (isTermsChecked) {
    pWeb("https://payments.example/app/license", getBellInfo.pDuration, getBellInfo.pDisPrice);
   } else {
    Toast.makeText(this, "Please Accept Terms and Conditions", Toast.LENGTH_SHORT).show();
   }
  } else if (state.equals("terms")) {
   termsDailog(position, getBellInfo);
  } else if (state.equals("yesCheck")) {
   isTermsChecked = true;
  } else if (state.equals("noCheck")) {
   isTermsChecked = false;
  }
 }

 private void termsDailog(int position, GetBellInfo getBellInfo) {
  String[] terms = {
   "1. By using the App means you are agree to Terms & Conditions.",
   "2. This is digital product so no refund will be made",
   "3. Lifetime subscription means valid up to 10 years from purchase Date"
  };
  final AlertDialog alertDialog = new AlertDialog.Builder(this)
   .setTitle("Terms & Conditions")
   .setItems(terms, (dialog, which) -> {
   })
   .setPositiveButton("I Agree", (dialog, which) -> {
    getBellInfo.isAgree = true;
    // Marks the row as accepted and rebinds it so that its checkbox shows ticked.
    gList.set(position, getBellInfo);
    adapter.notifyItemChanged(position);
    isTermsChecked = true;
    dialog.dismiss();
   })
   .show();
  // Buttons exist only after show(), so they are styled after it.
  final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
  positiveButton.setBackground(getResources().getDrawable(R.drawable.button_log));
  positiveButton.setTextColor(getResources().getColor(R.color.white));
 }

 public void pWeb(String url, String schoolPlan, String amount) {
  try {
   // URLEncoder.encode throws on a null value. If any session value is missing, the catch clears
   // postData and no payment page is opened.
   postData = "schoolEmail=" + URLEncoder.encode(sessionManager.getEmail(), "UTF-8") +
    "&schoolPlan=" + URLEncoder.encode(schoolPlan, "UTF-8") +
    "&schoolId=" + URLEncoder.encode(sessionManager.getSchoolID(), "UTF-8") +
    "&schoolname=" + URLEncoder.encode(sessionManager.getSchoolName(), "UTF-8") +
    "&amount=" + URLEncoder.encode(amount, "UTF-8") +
    "&schoolphone=" + URLEncoder.encode(sessionManager.getPhoneNumber(), "UTF-8");
  } catch (Exception ignored) {
   postData = null;
  }
  if (postData == null) {
   return;
  }

  webView = findViewById(R.id.pWeb);
  webView.getSettings().setJavaScriptEnabled(true);
  webView.getSettings().setDomStorageEnabled(true);
  // The bridge registered below lets the loaded page call execStatus.
  webView.getSettings().setAllowFileAccess(true);
  webView.getSettings().setAppCacheEnabled(false);
  webView.addJavascriptInterface(new WebInterface(this), "DAndroid");
  // Sends the encoded fields as a POST body; the page's reply is loaded into this WebView.
  webView.postUrl(url, postData.getBytes());

  webView.setWebViewClient(new WebViewClient() {
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    progressBar.setVisibility(View.VISIBLE);
    // The package list is hidden while a page loads, and the WebView is shown when loading
    // finishes.
    scrollView.setVisibility(View.GONE);
   }

   public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    progressBar.setVisibility(View.GONE);
    webView.setVisibility(View.VISIBLE);
   }

   public void onReceivedError(WebView wView, WebResourceRequest errorView, WebResourceError errorCode) {
    super.onReceivedError(wView, errorView, errorCode);
   }

   public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning false keeps link navigation inside this WebView.
    return false;
   }
  });

  // Back key navigates inside the web view while it has history
  webView.setOnKeyListener((v, keyCode, event) -> {
   if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    webView.goBack();
    return true;
   }
   return false;
  });
 }

 public void createToolbar() {
  Toolbar toolbar = findViewById(R.id.toolBar);
  setSupportActionBar(toolbar);
  getSupportActionBar().setTitle("Digital School Bell");
 }

 class WebInterface {
  Activity activity;

  public WebInterface(Activity activity) {
   this.activity = activity;
  }

  @JavascriptInterface
  public void execStatus(String result) {
   try {
    // "success" is checked first, so a result containing both "success" and "aborted" counts as a
    // success.
    if (result.contains("success")) {
     showMessage("Payment Successful", "Greetings from Digital School Bell! Your Renewal Has Been Done");
    } else if (result.contains("aborted")) {
     showMessage("Payment Abort", "Sorry, Your Payment Aborted. No Charges Were Made.");
    } else {
     showMessage("Payment Failed", "Sorry, Your Payment Failed. No Charges Were Made.");
    }
   } catch (Exception ignored) {
   }
  }
 }

 private void showMessage(String title, String message) {
  new AlertDialog.Builder(GetBellLicense.this)
   .setTitle(title)
   .setMessage(message)
   .setCancelable(true)
   .setPositiveButton("OK", (dialog, id) -> {
    dialog.cancel();
    runOnUiThread(() -> {
     webView.destroy();
     finish();
    });
   })
   .show();
 }

}
