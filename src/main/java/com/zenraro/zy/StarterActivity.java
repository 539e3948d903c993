/*
 * Opens MainActivity and finishes at once, without a layout of its own.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.os.Bundle;

public class StarterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toNextActivity();
    }

    private void toNextActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after finish with zero animations, so the hand-off to MainActivity shows no
        // transition.
        overridePendingTransition(0, 0);
    }
}
