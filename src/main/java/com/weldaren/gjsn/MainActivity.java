/*
 * Hosts one HomeFragment in the window's content area and passes the back key and activity results
 * on to it. The fragment is looked up by container id on each call instead of being kept in a
 * field, so a fragment restored after recreation is the one reached.
 */
package com.weldaren.gjsn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a recreated activity gets its fragment back from the saved state
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }

    private HomeFragment homeFragment() {
        return (HomeFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when the fragment
        // reports that it did not consume the key.
        if (!homeFragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HomeFragment starts the file chooser from this activity
        homeFragment().onActivityResult(requestCode, resultCode, data);
    }
}
