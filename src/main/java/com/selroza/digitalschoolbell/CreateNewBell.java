/*
 * Lets the user pick one of four bell kinds; each button starts CreateBellType with the kind's
 * string under the "type" extra and then closes this chooser.
 */
package com.selroza.digitalschoolbell;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

// The choice of the four kinds of bell, each made by CreateBellType
public class CreateNewBell extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_bell);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create New Bell");
        // Each string is sent unchanged, so renaming one changes the value CreateBellType gets
        // under "type".
        findViewById(R.id.newGeneralBell).setOnClickListener(v -> createBell("gen"));
        findViewById(R.id.newExamBell).setOnClickListener(v -> createBell("exam"));
        findViewById(R.id.newSpecialEventBell).setOnClickListener(v -> createBell("special_events"));
        findViewById(R.id.newEmergencyBell).setOnClickListener(v -> createBell("emergency"));
    }

    private void createBell(String type) {
        startActivity(new Intent(this, CreateBellType.class).putExtra("type", type));
        // Finishing here drops the chooser from the back stack, so Back from CreateBellType skips
        // it.
        finish();
    }
}
