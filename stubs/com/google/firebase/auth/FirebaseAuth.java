// Stand-in for Firebase phone sign-in (see PhoneAuthProvider): signing in succeeds only with the code made for the id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private PhoneAuthCredential currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<PhoneAuthCredential> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.getSmsCode() == null || !credential.getSmsCode().equals(PhoneAuthProvider.codes.get(credential.verificationId)))
            return Tasks.forException(new FirebaseException("The verification code is invalid"));
        currentUser = credential;
        return Tasks.forResult(credential);
    }

    public void signOut() {
        currentUser = null;
    }
}
