package com.selroza.digitalschoolbell;

// Questions and answers about what the app asks of the user
public class FAQ extends AboutPlaneer {

    public FAQ() {
        title = "FAQ";
        text = R.string.faq_text;
    }
}
