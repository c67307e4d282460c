/*
 * Lets the user try a number lookup by hand: the user types a number, onClick starts the lookup
 * service by explicit component, and resultReceiver shows whatever the service broadcasts back. A
 * checkbox stores the user's consent as service_allowed in the mnp preferences, and
 * updateEnabledState keeps the input, send and edit-services controls in step with it. The
 * receiver is registered only between onResume and onPause, so replies arriving while the screen
 * is paused are lost.
 */
package ru.lanlaren.acontactnext.mnp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.common.cis.CISInfo;
import app.core.common.support.WSPrefsEditor;
import app.core.common.support.WSSharedPrefs;

import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.webservices.activities.WSServicesListActivity;
import ru.lanlaren.acontactnexttrial.R;

public class MNPMainActivity extends AppCompatActivity {

  public Button sendButton;
  public EditText numberInput;
  public TextView phoneNumberText;
  public View phoneNumberLayout;
  public TextView resultView;
  public Button editServicesButton;

  public CheckBox checkBox;

  public boolean canExecute;
  public boolean serviceAllowed;

  /**
   * Decodes the broadcast extras into a ServiceResult: failure shows request_failed, success with
   * no data shows no_information, and otherwise its text is shown; an intent without extras
   * changes nothing.
   */
  public BroadcastReceiver resultReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        CISInfo r = new CISInfo(extras);
        if (r.success) {
          if (!r.empty) {
            resultView.setText(r.toString());
          } else {
            resultView.setText(R.string.no_information);
          }
        } else {
          resultView.setText(R.string.request_failed);
        }
      }
    }

  };

  /**
   * Sending needs both consent and text; for example, allowed with an empty field leaves only the
   * input and the edit-services button enabled.
   */
  public final void updateEnabledState() {
    numberInput.setEnabled(serviceAllowed);
    sendButton.setEnabled(serviceAllowed && (numberInput.getText().length() > 0));
    editServicesButton.setEnabled(serviceAllowed);
  }

  /**
   * The explicit component reaches the service across packages; the number doubles as callid, and
   * the caller's package name tells the service where to address its reply broadcast.
   */
  public void sendLookupRequest(Context c, String number) {
    Intent i = new Intent();
    i.setComponent(new ComponentName("ru.lanlaren.acontactnexttrial",
      "ru.lanlaren.acontactnext.mnp.MNPService"));
    i.putExtra("number", number);
    i.putExtra("callid", number);
    i.putExtra("package", c.getPackageName());
    try {
      c.startService(i);
    } catch (Exception ex) {
      resultView.setText(R.string.request_failed);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onClick(View arg0) {
    if (phoneNumberLayout.getVisibility() != View.VISIBLE) {
      phoneNumberLayout.setVisibility(View.VISIBLE);
    }
    String pn = numberInput.getText().toString();
    phoneNumberText.setText(pn);
    // When ServiceResult.isSupported was false at creation, the number is only echoed and no
    // request is sent.
    if (canExecute) {
      resultView.setText(R.string.executing_request);
      sendLookupRequest(this, pn);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mnpactivity_main);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.mnp_title);

    phoneNumberLayout = findViewById(R.id.phonenumberlayout);
    phoneNumberText = (TextView) findViewById(R.id.phonenumber);
    sendButton = (Button) findViewById(R.id.button1);
    numberInput = (EditText) findViewById(R.id.number);
    editServicesButton = (Button) findViewById(R.id.editServicesButton);

    getPackageManager();
    canExecute = CISInfo.isServiceAvailable();

    resultView = (TextView) findViewById(R.id.result);
    // A long press copies the shown result text to the clipboard; returning true marks the long
    // press as consumed.
    resultView.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View arg0) {
        ClipboardManager clipboard =
          (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(resultView.getText());
        me.drakeet.support.toast.ToastCompat.makeText(
          myApplication.getContext(),
          getResources().getString(R.string.result_title) + "\n\n"
            + getResources().getString(R.string.copy_to_clipboard_done), Toast.LENGTH_LONG).show();
        return true;
      }

    });
    // The initial checkbox state is set before the change listener is attached, so setting it here
    // opens no dialog.
    serviceAllowed = CISInfo.isServiceAllowed(this, "mnp");
    checkBox = (CheckBox) findViewById(R.id.cbServiceAllowed);
    checkBox.setChecked(serviceAllowed);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Checking asks for confirmation first, and consent is stored only from the dialog's
        // enable button; unchecking stores false at once.
        if (arg1) {
          AlertDialog.Builder builder = new AlertDialog.Builder(MNPMainActivity.this);
          builder.setTitle(R.string.enable_mnp_service_title);
          builder.setMessage(R.string.enable_mnp_service_hint);
          builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The box is already checked, so setChecked(true) here causes no further change
              // callback.
              serviceAllowed = true;
              WSPrefsEditor prefsEditor = WSSharedPrefs.getInstance(MNPMainActivity.this, "mnp", 0).edit();
              // Without an editor the value is not written, but commit is still called.
              if (prefsEditor.editor != null) {
                prefsEditor.editor.putBoolean("service_allowed", serviceAllowed);
              }
              prefsEditor.commit();
              checkBox.setChecked(serviceAllowed);
              updateEnabledState();
            }

          });
          builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // serviceAllowed is still false here, so unchecking the box re-enters
              // onCheckedChanged with false and the else branch stores false.
              checkBox.setChecked(serviceAllowed);
              updateEnabledState();
            }

          });
          // Dismissing the dialog without a button behaves like cancel and restores the box to the
          // stored consent.
          builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              checkBox.setChecked(serviceAllowed);
              updateEnabledState();
            }

          });
          builder.show();
        } else {
          serviceAllowed = false;
          WSPrefsEditor prefsEditor = WSSharedPrefs.getInstance(MNPMainActivity.this, "mnp", 0).edit();
          if (prefsEditor.editor != null) {
            prefsEditor.editor.putBoolean("service_allowed", serviceAllowed);
          }
          prefsEditor.commit();
          updateEnabledState();
        }
      }

    });

    TextView t = ((TextView) findViewById(R.id.version));
    t.setText(getString(R.string.mnp_title) + ", v0.7");

    t = ((TextView) findViewById(R.id.protocol));
    t.setText(getString(R.string.protocol) + " v3");

    // Runs after serviceAllowed and all the views are set, because it reads both.
    updateEnabledState();

    numberInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable arg0) {
        // Only the length is checked here; when consent is off, updateEnabledState has already
        // disabled the input.
        sendButton.setEnabled(arg0.length() > 0);
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

    });
  }

  /**
   * Passes the same mnp name that MNPService uses for its service list; request code 101 gets no
   * special handling in onActivityResult.
   */
  public void onEditServicesButtonClick(View v) {
    Intent intent = new Intent().setClass(this, WSServicesListActivity.class);
    intent.putExtra("ws_shared_prefs_name", "mnp");

    try {
      startActivityForResult(intent, 101);
    } catch (Exception e) {
      Log.e("MNPMainActivity", "onEditServicesButtonClick() exception: " + e.toString());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Must pair with the registration in onResume, because unregistering a receiver that is not
    // registered throws.
    unregisterReceiver(resultReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Listens for the action that MNPService broadcasts its replies under.
    registerReceiver(resultReceiver, new IntentFilter("ru.lanlaren.mnpservice"));
  }

}
