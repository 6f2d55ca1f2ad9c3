// Stand-in for Firebase phone sign-in (com.google.firebase:firebase-auth, not served here): a sign-in service is not
// rebuilt. It makes a random 6-digit code for the number and hands it over as Android's SMS auto-retrieval does.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    // the code sent for each verification id
    static final Map<String, String> codes = new ConcurrentHashMap<>();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(verificationId, code);
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your verification code is " + code);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        handler.post(() -> callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code)));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
