/*
 * Shows a titled text page: onCreate puts the two fields onto the toolbar and the text_page
 * layout, so a subclass only resets them in its constructor.
 */
package com.selroza.digitalschoolbell;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

// About the app; FAQ shows its own text the same way
public class AboutPlaneer extends AppCompatActivity {
    String title = "About Us";
    /**
     * A string resource id, not the text itself; setText looks up the string.
     */
    int text = R.string.about_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.pageText)).setText(text);
    }
}
