package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The second launcher entry: opens the main screen on the call history (the missed-calls badge
 * sits on it when missed_calls_counter_icon is 1).
 */
public class LaunchHistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class).setAction("ru.lanlaren.acontactnexttrial.history"));
        finish();
    }
}
