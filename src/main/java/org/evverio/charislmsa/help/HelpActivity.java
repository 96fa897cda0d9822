package org.evverio.charislmsa.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.evverio.charislmsa.R;

/**
 * Shows the app's help text: what each home card, Notes and Search do.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
