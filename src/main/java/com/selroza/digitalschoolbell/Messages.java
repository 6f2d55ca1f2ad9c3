/*
 * Holds the fixed user-facing strings that the app's dialogs and toasts show, as public constants
 * so any class can use them without creating an instance. In this document Main uses LICENSE_RENEW
 * with the expiry alert, EXIT_MESSAGE in the back-press dialog and AUTO_START_ASK in the auto
 * start prompt. The other constants cover payment, verification, permission and date or time
 * checks.
 */
package com.selroza.digitalschoolbell;

public class Messages {
    public static final String REPORT_SUCCESS ="Greetings from Digital School Bell! Your Renewal Has Been Done" ;
    public static final String INTERNET_ERROR ="Please Check for Internet Connection" ;
    public static final String LICENSE_EXPIRED ="Your license is Expired." ;
    /**
     * This text is worded as a question, and Main passes it with the "License Expired" title to
     * showExpireAlert.
     */
    public static final String LICENSE_RENEW ="Your license is Expired. Do you want to Renew?" ;
    public static final String VER_PENDING ="Sorry, Your Verification Process Is Still Pending. Kindly Wait for the Confirmation Mail Form Our End. For Any Clarification Kindly Contact 5550100000" ;
    public static final String REPORT_FAIL ="Sorry, Your Payment Failed. No Charges Were Made." ;
    public static final String REPORT_ABORT ="Sorry, Your Payment Aborted. No Charges Were Made." ;
    public static final String SERVER_ERROR ="Something Went Wrong! Try after Sometime" ;
    public static final String ALREADY_REGISTER_FAIL ="Please Check If You Are Using Same Device Used Before or Not and Also Check If Your Entered Email Is Correct" ;
    public static final String OLD_DEVICE ="Old Device! Please Upgrade Your Device to Run This App" ;
    public static final String CONNECTION_FOR_VERIFICATION ="Please Provide Internet Connection While We Verify You" ;
    public static final String PERMISSION_REQUIRED ="To Run This App Properly We Need Some Information at Your End. Please Provide Needful Permissions" ;
    public static final String PERMISSION_DENIED ="Please Provide All Required Permissions" ;
    public static final String TIME_PASSED ="Invalid Time: Time You Selected Already Passed" ;
    public static final String DATE_PASSED ="Invalid Date: Date You Selected Already Passed" ;
    public static final String ACCEPT_TERMS ="Please Accept Terms and Conditions" ;
    public static final String PROCEED_LOGIN ="Please Proceed with Your Previous Credentials" ;
    public static final String EXIT_MESSAGE = "Are You Sure You Want to Exit from the Application?";
    /**
     * The "\n" splits the message into two lines in the dialog.
     */
    public static final String AUTO_START_ASK = "To Run This App Properly You Need to Enable Auto Start Feature for This App.\n And If Your Phone Having Features Which Prevent App from Running Long Period in Background like Battery Optimization or App Power Saver Then Disable that Feature for this App. Also allow Notification for this App";

}
