/*
 * Sends form-encoded POST requests with Volley and reports each result through a one-method
 * callback. sendRequest shows a "Please Wait" progress dialog while the request runs, and
 * sendBackgroundRequest shows none. Both give each request a 30 second timeout and add it to one
 * lazily created shared queue.
 */
package com.selroza.digitalschoolbell;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class Network {
    // one queue for all requests: each queue starts its own threads
    private static RequestQueue requestQueue;

    /**
     * The queue is created on the first call from the application context, so the shared queue
     * does not hold on to the calling activity.
     */
    private static RequestQueue queue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }
    /**
     * The flag is true with the response body on success, and false with the Volley error's
     * toString text on failure.
     */
    public static interface  ResponseCallback{
        public void  setResponse(String response,boolean flag);
    }
    public static void sendRequest(String url, final Map<String, String> param, Context context,ResponseCallback responseCallback){
        // The progress dialog needs a context that can show a dialog, such as an activity.
        ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // The initial timeout is 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the callback runs, on both the success and error
                // paths.
                progressDialog.dismiss();
                responseCallback.setResponse(response,true);
            }
        }, error -> {
            progressDialog.dismiss();
            responseCallback.setResponse(error.toString(),false);
        }){
            @Override
            protected Map<String,String> getParams(){
                // Volley sends this map as the form-encoded POST body.
                return param;
            }

        };
        request.setRetryPolicy(policy);
        queue(context).add(request);

    }


    /**
     * Shows no dialog, so the context is used only to get the shared queue.
     */
    public static void sendBackgroundRequest(String url, final Map<String, String> param, Context context,ResponseCallback responseCallback){

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseCallback.setResponse(response,true);
            }
        }, error -> {
            responseCallback.setResponse(error.toString(),false);
        }){
            @Override
            protected Map<String,String> getParams(){
                return param;
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue(context).add(request);

    }
}
