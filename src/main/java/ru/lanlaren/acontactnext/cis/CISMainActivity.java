/*
 * Lets the user look up information about a phone number through the CIS request path and shows
 * the reply. onCreate wires the views and reads the ping-check preference and the persisted
 * service_allowed flag, and updateControls gates the input and buttons on that flag. Pressing send
 * runs a background connectivity check, then calls CISInfo.sendRequest with its outcome. Replies
 * arrive as broadcasts on the "ru.lanlaren.cisservice" action, which resultReceiver handles only
 * between onResume and onPause. Enabling the service needs a confirmation dialog, while disabling
 * is saved at once; both paths write the flag to the "cis" preferences and refresh the controls.
 */
package ru.lanlaren.acontactnext.cis;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.common.support.WSPrefsEditor;
import app.core.common.cis.CISInfo;
import app.core.common.support.WSSharedPrefs;
import app.core.common.network.NetworkUtils;

import ru.lanlaren.acontactnext.cis.cisactivities.CISDBActivity;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.webservices.activities.WSServicesListActivity;
import ru.lanlaren.acontactnexttrial.R;

public class CISMainActivity extends AppCompatActivity {
    static final String TAG = "CISMainActivity";
    public TextView phoneNumberText;
    public EditText numberEdit;
    public TextView resultText;
    public Button sendButton;
    public Button editServicesButton;
    public Button dbManagerButton;
    public View phoneNumberLayout;
    public CheckBox serviceAllowedCheckBox;

    /**
     * Builds a CISInfo from the reply extras and ignores replies without extras. A successful
     * reply with data shows its text, a successful empty one shows no_information, and a failed
     * one shows request_failed; the first else pairs with the isEmpty test, the second with
     * success.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                CISInfo packageInfo = new CISInfo(bundle);
                if (packageInfo.success)
                    if (! packageInfo.isEmpty)
                        resultText.setText(packageInfo.toString());
                    else
                        resultText.setText(R.string.no_information);
                else
                    resultText.setText(R.string.request_failed);
            }
         }
    };

    /**
     * Read once in onCreate; when false, onClick only shows the typed number and sends nothing.
     */
    public boolean serviceAvailable;
    /**
     * Mirrors the persisted flag and the checkbox; updateControls reads it to enable or disable
     * input.
     */
    public boolean serviceAllowed;

    public boolean usePingCommand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cisactivity_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cis_title);

        WSSharedPrefs wsSharedPrefs = new WSSharedPrefs(this);
        // Without a preferences object the ping-based internet check is used, the same as the
        // preference default.
        if(wsSharedPrefs.preferences != null) usePingCommand = wsSharedPrefs.preferences.getBoolean("use_ping_command_for_check_internet",true);
        else usePingCommand = true;

        phoneNumberLayout = findViewById(R.id.phonenumberlayout);
        phoneNumberText = (TextView) findViewById(R.id.phonenumber);
        sendButton = (Button) findViewById(R.id.button1);
        numberEdit = (EditText) findViewById(R.id.number);
        editServicesButton = (Button) findViewById(R.id.editServicesButton);
        dbManagerButton = (Button) findViewById(R.id.dbManagerButton);

        resultText = (TextView)findViewById(R.id.result);

        // Long press copies the current result text to the clipboard and confirms with a toast.
        resultText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(resultText.getText());
                me.drakeet.support.toast.ToastCompat.makeText(
                        myApplication.getContext(),
                        getResources().getString(R.string.result_title) + "\n\n" + getResources().getString(R.string.copy_to_clipboard_done),
                        1).show();
                return true;
            }
        });

        getPackageManager();
        serviceAvailable = CISInfo.isServiceAvailable();

        serviceAllowed = CISInfo.isServiceAllowed(this);
        serviceAllowedCheckBox = (CheckBox) findViewById(R.id.cbServiceAllowed);
        // Set before the listener is attached, so restoring the saved state does not open the
        // enable dialog.
        serviceAllowedCheckBox.setChecked(serviceAllowed);
        serviceAllowedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // At this point the box already shows checked, but serviceAllowed stays false
                // until Enable is pressed. Cancel or dismissal calls setChecked(false); that
                // re-enters this listener's else branch, which writes false again and refreshes
                // the controls.
                if(b) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CISMainActivity.this);
                    dialogBuilder.setTitle(R.string.enable_cis_service_title);
                    dialogBuilder.setMessage(R.string.enable_cis_service_hint);
                    dialogBuilder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            serviceAllowed = true;
                            WSPrefsEditor sharedPreferencesEditor = WSSharedPrefs.getInstance(CISMainActivity.this, "cis", Context.MODE_PRIVATE).edit();
                            SharedPreferences.Editor editor = sharedPreferencesEditor.editor;
                            // The flag is written only if an editor exists, but commit runs either
                            // way.
                            if (editor != null) editor.putBoolean("service_allowed", serviceAllowed);
                            sharedPreferencesEditor.commit();
                            // The box is already checked, so this call causes no change event and
                            // does not re-enter the listener.
                            serviceAllowedCheckBox.setChecked(serviceAllowed);
                            updateControls();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            serviceAllowedCheckBox.setChecked(serviceAllowed);
                            updateControls();
                        }
                    });
                    dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            serviceAllowedCheckBox.setChecked(serviceAllowed);
                            updateControls();
                        }
                    });
                    dialogBuilder.show();
                }
                else {
                    // Turning the service off is saved at once, without confirmation.
                    serviceAllowed = false;
                    WSPrefsEditor sharedPreferencesEditor = WSSharedPrefs.getInstance(CISMainActivity.this, "cis", Context.MODE_PRIVATE).edit();
                    SharedPreferences.Editor editor = sharedPreferencesEditor.editor;
                    if (editor != null) editor.putBoolean("service_allowed", serviceAllowed);
                    sharedPreferencesEditor.commit();
                    updateControls();
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.version);
        textView.setText(getString(R.string.cis_title) + ", v0.11");
        textView = (TextView) findViewById(R.id.protocol);
        textView.setText(getString(R.string.protocol) + " v2");

        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables send on text length alone; updateControls also requires serviceAllowed.
                sendButton.setEnabled(s.length()>0);
            }
        });
        // Brings all controls in line with the flag loaded above.
        updateControls();
    }

    /**
     * The single place that derives enabled states from serviceAllowed; call it after any change
     * to the flag. For example, with the flag true and an empty number, only send stays disabled.
     */
    public final void updateControls() {
        numberEdit.setEnabled(serviceAllowed);
        sendButton.setEnabled(serviceAllowed && numberEdit.getText().length()>0);
        editServicesButton.setEnabled(serviceAllowed);
        dbManagerButton.setEnabled(serviceAllowed);
    }

    public void sendRequest(final Context ctx, final String number)
    {
        // online only if the network is up and the internet check passes; the check can take
        // seconds, so it runs in the background and the request goes out when it is done
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The internet probe runs only when a network is present, so no network
                // short-circuits to offline.
                boolean isOnline = NetworkUtils.isNetworkAvailable(ctx);
                if(isOnline) isOnline = NetworkUtils.isInternetAvailable(usePingCommand);
                return isOnline;
            }

            @Override
            protected void onPostExecute(Boolean isOnline) {
                // A false return means the request was not sent, and the failure is shown right
                // away; otherwise the reply comes back through resultReceiver.
                boolean isSent = CISInfo.sendRequest(CISMainActivity.this, TAG, isOnline, ctx.getPackageName(), number, number, null, true, false);
                if (!isSent) {
                    resultText.setText(R.string.request_failed);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; replies broadcast while the activity is
        // paused are not received.
        registerReceiver(resultReceiver, new IntentFilter("ru.lanlaren.cisservice"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(resultReceiver);
    }

    public void onClick(View view) {
        // The number row is hidden until the first send.
        if(phoneNumberLayout.getVisibility() != View.VISIBLE) phoneNumberLayout.setVisibility(View.VISIBLE);
        String number = numberEdit.getText().toString();
        phoneNumberText.setText(number);
        // When the service is unavailable, nothing is sent and the previous result stays on
        // screen.
        if (serviceAvailable) {
            resultText.setText(R.string.executing_request);
            sendRequest(this, number);
        }
    }

    public void onEditServicesButtonClick(View view) {
        Intent servicesIntent = new Intent().setClass(this, WSServicesListActivity.class);
        // Points the services editor at the same "cis" preference set this activity uses for
        // service_allowed.
        servicesIntent.putExtra("ws_shared_prefs_name", "cis");
        try {
            // Start failures are logged and otherwise ignored; onActivityResult only delegates, so
            // request codes 101 and 102 get no handling.
            startActivityForResult(servicesIntent, 101);
        }
        catch(Exception ex) {
            Log.e(TAG, "onEditServicesButtonClick() exception: " + ex.getMessage());
        }
    }

    public void onDBManagerButtonClick(View view) {
        Intent dbManagerIntent = new Intent().setClass(this, CISDBActivity.class);
        startActivityForResult(dbManagerIntent, 102);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action-bar home arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
