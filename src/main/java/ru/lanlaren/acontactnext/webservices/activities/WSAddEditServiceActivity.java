/*
 * Presents a form for creating or editing one web-service entry stored in named shared
 * preferences, and for exporting or deleting that entry. onCreate reads the preferences name, item
 * id, position and new-item flag from the launching intent. It then loads the WSService, copies
 * its values into the text fields and switches, and adds one parser view per response parser. Each
 * text change reschedules a validator Runnable on the shared Handler 500 ms later, so only the
 * last edit in a burst is checked. The validators set field errors and refresh the save menu item.
 * Saving copies the form back into the service, saves it and its parsers, and finishes with a
 * result code.
 */
package ru.lanlaren.acontactnext.webservices.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.core.common.keyboard.KeyboardVisibility;
import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSResponseParser;
import app.core.main.webservices.model.WSService;
import app.core.main.webservices.model.WSServiceOptions;
import lib.app.core.utils.CISUtils;

import java.io.OutputStream;

import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.ui.AGTextInputLayout;
import ru.lanlaren.acontactnext.webservices.ui.WSResponseParserView;
import ru.lanlaren.acontactnexttrial.R;

/**
 * Results returned to the caller are 2 after saving a new entry, 3 after saving an existing one
 * and 4 after deletion; the export picker uses request code 103.
 */
public class WSAddEditServiceActivity extends AppCompatActivity {

    /**
     * Taken from the intent extra "ws_shared_prefs_name"; a missing or empty value makes onCreate
     * finish before anything is loaded.
     */
    public String sharedPrefsName;
    /**
     * Last keyboard state seen by the visibility listener, kept so the button is toggled only when
     * the state really changes.
     */
    public boolean keyboardVisible = false;
    public AGTextInputLayout nameLayout;
    public AGTextInputLayout urlLayout;
    public AGTextInputLayout jsonSettingsLayout;
    public AGTextInputLayout numberPrefixLayout;
    public AGTextInputLayout openUrlLayout;
    public AGTextInputLayout openUrlTitleLayout;
    public SwitchMaterial openUrlForContactSwitch;
    public SwitchMaterial openUrlForUnknownNumberSwitch;
    public AGTextInputLayout minNumberLengthLayout;
    public AGTextInputLayout maxNumberLengthLayout;
    /**
     * Holds one WSResponseParserView per response parser; saveService casts every child to that
     * type, so nothing else may be added here.
     */
    public LinearLayout responseParsersLayout;
    public ExtendedFloatingActionButton floatingActionButton;

    /**
     * Created while the activity is constructed on the main thread, so posted validators run on
     * the main looper; this one handler debounces every field.
     */
    public Handler handler = new Handler();

    /**
     * One instance per validator is kept so removeCallbacks can cancel the exact Runnable posted
     * earlier; a new instance per post would leave older posts pending.
     */
    public RequestUrlValidator requestUrlValidator = new RequestUrlValidator();
    public OpenUrlValidator openUrlValidator = new OpenUrlValidator();
    public NameValidator nameValidator = new NameValidator();
    public JsonSettingsValidator jsonValidator = new JsonSettingsValidator();
    public MinLengthValidator minLengthValidator = new MinLengthValidator();
    public MaxLengthValidator maxLengthValidator = new MaxLengthValidator();

    public WSSharedPrefs prefs;
    public WSService service;
    /**
     * itemId and position default to -1 when the extra is absent, and -1 in either makes onCreate
     * finish at once.
     */
    public int itemId;
    public int position;
    /**
     * Chooses the title, hides the delete item, and selects result code 2 or 3 on save.
     */
    public boolean isNew;

    /**
     * Null until onPrepareOptionsMenu first runs, which is why every use checks it first.
     */
    public MenuItem saveMenuItem;

    public LayoutInflater layoutInflater;

    /**
     * Built from the service's options value; its has* flags decide which open-URL widgets are
     * shown, validated and read back on save.
     */
    public WSServiceOptions fieldsConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cisactivity_add_service);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameLayout = (AGTextInputLayout) findViewById(R.id.name);
        urlLayout = (AGTextInputLayout) findViewById(R.id.url);
        minNumberLengthLayout = (AGTextInputLayout) findViewById(R.id.minNumberLength);
        maxNumberLengthLayout = (AGTextInputLayout) findViewById(R.id.maxNumberLength);
        jsonSettingsLayout = (AGTextInputLayout) findViewById(R.id.jsonSettings);
        numberPrefixLayout = (AGTextInputLayout) findViewById(R.id.numberPrefix);
        openUrlLayout = (AGTextInputLayout) findViewById(R.id.openUrl);
        openUrlTitleLayout = (AGTextInputLayout) findViewById(R.id.openUrlTitle);
        openUrlForContactSwitch = (SwitchMaterial) findViewById(R.id.openUrlForContact);
        openUrlForUnknownNumberSwitch = (SwitchMaterial) findViewById(R.id.openUrlForUnknownNumber);
        responseParsersLayout = (LinearLayout) findViewById(R.id.responseParsers);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        floatingActionButton = (ExtendedFloatingActionButton) findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addNew may return null, in which case no view is added.
                WSResponseParser parser = service.getResponseParsers().addNew();
                if (parser != null) {
                    WSResponseParserView parserView =
                            createResponseParserView(parser);
                    responseParsersLayout.addView(parserView);
                    // Focus goes to the new parser's name editor so the user can type straight
                    // away.
                    parserView.getName().requestFocus();
                }
            }
        });
        urlLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling before posting restarts the 500 ms delay on every keystroke; typing
                // "abc" quickly runs the check once, 500 ms after the "c".
                handler.removeCallbacks(requestUrlValidator);
                handler.postDelayed(requestUrlValidator, 500);
            }
        });
        urlLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end icon toggles the helper hint, clearing it when it is shown and showing
                // it when it is hidden; the same toggle is repeated for the other fields below.
                if (urlLayout.isHelperTextEnabled()) {
                    urlLayout.setHelperText(null);
                } else {
                    urlLayout.setHelperText(getString(R.string.cis_request_url_hint));
                }
            }
        });
        openUrlLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(openUrlValidator);
                handler.postDelayed(openUrlValidator, 500);
            }
        });
        openUrlLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openUrlLayout.isHelperTextEnabled()) {
                    openUrlLayout.setHelperText(null);
                } else {
                    openUrlLayout.setHelperText(getString(R.string.cis_open_url_hint));
                }
            }
        });
        openUrlTitleLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openUrlTitleLayout.isHelperTextEnabled()) {
                    openUrlTitleLayout.setHelperText(null);
                } else {
                    openUrlTitleLayout.setHelperText(getString(R.string.cis_open_urltitle_hint));
                }
            }
        });
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(nameValidator);
                handler.postDelayed(nameValidator, 500);
            }
        });
        nameLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameLayout.isHelperTextEnabled()) {
                    nameLayout.setHelperText(null);
                } else {
                    nameLayout.setHelperText(getString(R.string.cis_service_name_hint));
                }
            }
        });
        jsonSettingsLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(jsonValidator);
                handler.postDelayed(jsonValidator, 500);
            }
        });
        jsonSettingsLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsonSettingsLayout.isHelperTextEnabled()) {
                    jsonSettingsLayout.setHelperText(null);
                } else {
                    jsonSettingsLayout.setHelperText(getString(R.string.cis_json_settings_hint));
                }
            }
        });
        numberPrefixLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numberPrefixLayout.isHelperTextEnabled()) {
                    numberPrefixLayout.setHelperText(null);
                } else {
                    numberPrefixLayout.setHelperText(getString(R.string.cis_number_prefix_hint));
                }
            }
        });
        minNumberLengthLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(minLengthValidator);
                handler.postDelayed(minLengthValidator, 500);
            }
        });
        minNumberLengthLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minNumberLengthLayout.isHelperTextEnabled()) {
                    minNumberLengthLayout.setHelperText(null);
                } else {
                    minNumberLengthLayout.setHelperText(getString(R.string.cis_minimum_phone_number_length_hint));
                }
            }
        });
        maxNumberLengthLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(maxLengthValidator);
                handler.postDelayed(maxLengthValidator, 500);
            }
        });
        maxNumberLengthLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maxNumberLengthLayout.isHelperTextEnabled()) {
                    maxNumberLengthLayout.setHelperText(null);
                } else {
                    maxNumberLengthLayout.setHelperText(getString(R.string.cis_maximum_phone_number_length_hint));
                }
            }
        });
        KeyboardVisibility.setEventListener(this, new KeyboardVisibility.Listener() {
            @Override
            public void onVisibilityChanged(boolean opened, int rootBottomScroll) {
                if (keyboardVisible != opened) {
                    keyboardVisible = opened;
                    // The floating button is hidden while the keyboard is open and shown again
                    // once it closes.
                    floatingActionButton.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Extras are read after the watchers are attached, so the setText calls below fire the
        // watchers and schedule validations of the loaded values.
        Intent intent = getIntent();
        sharedPrefsName = intent.getStringExtra("ws_shared_prefs_name");
        itemId = intent.getIntExtra("itemid", -1);
        position = intent.getIntExtra("position", -1);
        isNew = intent.getBooleanExtra("isnew", false);

        // All three extras are required; if any is missing there is nothing to edit, so the
        // activity closes before touching preferences.
        if (TextUtils.isEmpty(sharedPrefsName) || itemId == -1 || position == -1) {
            finish();
            return;
        }
        prefs = WSSharedPrefs.getInstance(this, sharedPrefsName, Context.MODE_PRIVATE);
        service = new WSService(this, sharedPrefsName, prefs, itemId).load();
        // A null result from load() also ends the activity.
        if (service == null) {
            finish();
            return;
        }
        // Must be set before the fields are filled and before onResume, which reads its flags.
        fieldsConfig = new WSServiceOptions(service.getOptionsValue());

        // The list position from the intent is stored on the service before any save.
        service.Position = position;
        nameLayout.getEditText().setText(service.getName());
        urlLayout.getEditText().setText(service.getUrl());
        // Zero or negative lengths are shown as an empty field, which matches saveService turning
        // an empty field back into 0.
        if (service.getMinNumberLength() > 0) {
            minNumberLengthLayout.getEditText().setText(String.valueOf(service.getMinNumberLength()));
        } else {
            minNumberLengthLayout.getEditText().setText("");
        }
        if (service.getMaxNumberLength() > 0) {
            maxNumberLengthLayout.getEditText().setText(String.valueOf(service.getMaxNumberLength()));
        } else {
            maxNumberLengthLayout.getEditText().setText("");
        }
        jsonSettingsLayout.getEditText().setText(service.getJsonSettings());
        numberPrefixLayout.getEditText().setText(service.getNumberPrefix());
        // Each open-URL widget is filled only when the options enable it and is hidden otherwise;
        // saveService reads back only the enabled ones.
        if(fieldsConfig.hasOpenUrl)
            openUrlLayout.getEditText().setText(service.getOpenUrl());
        else
            openUrlLayout.setVisibility(View.GONE);
        if(fieldsConfig.hasOpenUrlTitle)
            openUrlTitleLayout.getEditText().setText(service.getOpenUrlTitle());
        else
            openUrlTitleLayout.setVisibility(View.GONE);
        if(fieldsConfig.hasOpenUrlForContact)
            openUrlForContactSwitch.setChecked(service.isOpenUrlForContact());
        else
            openUrlForContactSwitch.setVisibility(View.GONE);
        if(fieldsConfig.hasOpenUrlForUnknownNumber)
            openUrlForUnknownNumberSwitch.setChecked(service.isOpenUrlForUnknownNumber());
        else
            openUrlForUnknownNumberSwitch.setVisibility(View.GONE);
        // Existing parsers get one view each, in list order.
        if (service.getResponseParsers().getItems().size() > 0) {
            for (int i = 0; i < service.getResponseParsers().getItems().size(); i++) {
                WSResponseParserView parserView =
                        createResponseParserView(service.getResponseParsers().getItems().get(i));
                responseParsersLayout.addView(parserView);
            }
        }
        if (isNew) {
            getSupportActionBar().setTitle(R.string.cis_add_service);
        } else {
            getSupportActionBar().setTitle(R.string.cis_edit_service);
        }
        // If the menu has already been prepared, the save item is refreshed now; otherwise
        // onPrepareOptionsMenu sets it from isFormValid.
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(isFormValid());
        }
    }

    public final WSResponseParserView createResponseParserView(WSResponseParser parser) {
        // Inflated with attachToRoot false so the caller decides when to add it, while the parent
        // is still passed so layout params are resolved against it.
        WSResponseParserView parserView = (WSResponseParserView)layoutInflater.inflate(
                R.layout.cisresponse_parser_view_layout,
                responseParsersLayout, false);
        // The delete callback removes both the view and the parser from the in-memory list,
        // keeping the two in step, since saveService reaches parsers only through the views.
        parserView.bind(service.getParserSettings(), parser, new ResponseParserListener() {
            @Override
            public void performDeleteParser(WSResponseParserView view, WSResponseParser parser) {
                responseParsersLayout.removeView(view);
                service.getResponseParsers().getItems().remove(parser);
            }
        });
        return parserView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cis_add_edit_service_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is offered only for an existing entry.
        menu.findItem(R.id.menu_delete).setVisible(!isNew);
        // Capturing the item here lets the validators enable or disable it later.
        saveMenuItem = menu.findItem(R.id.menu_save);
        saveMenuItem.setEnabled(isFormValid());
        // Export is shown only when the name has non-whitespace text; a name of "   " hides it.
        menu.findItem(R.id.menu_export).setVisible((nameLayout != null) && (nameLayout.getEditText() != null) &&
                (nameLayout.getEditText().getText() != null) && (!TextUtils.isEmpty(nameLayout.getEditText().getText().toString().trim())));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_export) {
            // Opens the system document picker to create an XML file, suggesting the current name
            // as its title; the chosen Uri arrives in onActivityResult under request code 103.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/xml");
            intent.putExtra(Intent.EXTRA_TITLE, nameLayout.getEditText().getText());
            startActivityForResult(intent, 103);
        } else if (id == R.id.menu_save) {
            saveService();
        } else if (id == R.id.menu_delete) {
            deleteService();
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public final boolean isFormValid() {
        // Both the request URL and the name must be non-empty. A request URL that passes the
        // pattern check makes the form valid on its own. If it fails that check, the form is still
        // valid when the open-URL field is enabled, filled and passes the same check. Each URL is
        // passed with the fixed string "1234567" to CISUtils.buildRequestUrl, and the result is
        // matched against Patterns.WEB_URL. The %s placeholder rule is enforced only as a field
        // error by the validators, not here.
        if(TextUtils.isEmpty(urlLayout.getEditText().getText())) {
            return false;
        } else if(TextUtils.isEmpty(nameLayout.getEditText().getText())) {
            return false;
        } else {
            if (!TextUtils.isEmpty(urlLayout.getEditText().getText())
                    && Patterns.WEB_URL.matcher(CISUtils.buildRequestUrl(urlLayout.getEditText().getText().toString(), "1234567")).matches()) {
                return true;
            }
            return fieldsConfig.hasOpenUrl && !TextUtils.isEmpty(openUrlLayout.getEditText().getText())
                    && Patterns.WEB_URL.matcher(CISUtils.buildRequestUrl(openUrlLayout.getEditText().getText().toString(), "1234567")).matches();
        }
    }

    // True when both lengths are set and the maximum is below the minimum
    public static boolean isMinLessThanMax(WSAddEditServiceActivity activity) {
        // Example: min "5" with max "3" gives true; min "5" with max "" leaves max at 0 and gives
        // false, as does any text Integer.valueOf rejects.
        boolean result = false;
        int min = 0;
        if (activity.minNumberLengthLayout.getEditText().getText().length() > 0) {
            try {
                // Integer.valueOf also accepts a sign, so "-3" parses to -3 and then fails the
                // greater-than-zero test below.
                min = Integer.valueOf(activity.minNumberLengthLayout.getEditText().getText().toString());
            } catch (Exception e) {
                min = 0;
            }
        }
        int max = 0;
        if (activity.maxNumberLengthLayout.getEditText().getText().length() > 0) {
            try {
                max = Integer.valueOf(activity.maxNumberLengthLayout.getEditText().getText().toString());
            } catch (Exception e) {
                max = 0;
            }
        }
        if (min > 0 && max > 0 && max < min) {
            result = true;
        }
        return result;
    }

    public void saveService() {
        // Text fields are copied as typed; the open-URL values are written only when the options
        // enable those widgets, so hidden fields keep their stored values.
        service.setName(nameLayout.getEditText().getText().toString());
        service.setUrl(urlLayout.getEditText().getText().toString());
        service.setJsonSettings(jsonSettingsLayout.getEditText().getText().toString());
        service.setNumberPrefix(numberPrefixLayout.getEditText().getText().toString());
        if (fieldsConfig.hasOpenUrl)
            service.setOpenUrl(openUrlLayout.getEditText().getText().toString());
        if (fieldsConfig.hasOpenUrlTitle)
            service.setOpenUrlTitle(openUrlTitleLayout.getEditText().getText().toString());
        if (fieldsConfig.hasOpenUrlForContact)
            service.setOpenUrlForContact(openUrlForContactSwitch.isChecked());
        if (fieldsConfig.hasOpenUrlForUnknownNumber)
            service.setOpenUrlForUnknownNumber(openUrlForUnknownNumberSwitch.isChecked());
        // Unparsable text falls back to 0; for example, a value too large for int throws
        // NumberFormatException. 0 is also the value onCreate shows as an empty field.
        int min = 0;
        if (minNumberLengthLayout.getEditText().getText().length() > 0) {
            try {
                min = Integer.valueOf(minNumberLengthLayout.getEditText().getText().toString());
            } catch (Exception e) {
                min = 0;
            }
        }
        service.setMinNumberLength(min);
        int max = 0;
        if (maxNumberLengthLayout.getEditText().getText().length() > 0) {
            try {
                max = Integer.valueOf(maxNumberLengthLayout.getEditText().getText().toString());
            } catch (Exception e) {
                max = 0;
            }
        }
        service.setMaxNumberLength(max);
        // The service itself is saved before its parsers.
        service.save();
        // Each parser view is visited in layout order; getEditorsValues runs before the parser
        // item is read and saved, and a view with no item is skipped.
        for (int i = 0; i < responseParsersLayout.getChildCount(); i++) {
            WSResponseParserView parserView = (WSResponseParserView) responseParsersLayout.getChildAt(i);
            if (parserView != null) {
                parserView.getEditorsValues();
                WSResponseParser parser = parserView.getResponseParserListItem();
                if (parser != null) {
                    parser.save();
                }
            }
        }
        setResult(isNew ? 2 : 3);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every validator is scheduled on resume so errors and the save item reflect the loaded
        // text without any typing; the open-URL check is scheduled only when that field is
        // enabled.
        handler.removeCallbacks(requestUrlValidator);
        handler.postDelayed(requestUrlValidator, 500);
        if (fieldsConfig.hasOpenUrl) {
            handler.removeCallbacks(openUrlValidator);
            handler.postDelayed(openUrlValidator, 500);
        }
        handler.removeCallbacks(nameValidator);
        handler.postDelayed(nameValidator, 500);
        handler.removeCallbacks(jsonValidator);
        handler.postDelayed(jsonValidator, 500);
        handler.removeCallbacks(minLengthValidator);
        handler.postDelayed(minLengthValidator, 500);
        handler.removeCallbacks(maxLengthValidator);
        handler.postDelayed(maxLengthValidator, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending checks are cancelled while paused so none touches the views in the background;
        // onResume schedules them again.
        handler.removeCallbacks(requestUrlValidator);
        if (fieldsConfig.hasOpenUrl)
            handler.removeCallbacks(openUrlValidator);
        handler.removeCallbacks(nameValidator);
        handler.removeCallbacks(jsonValidator);
        handler.removeCallbacks(minLengthValidator);
        handler.removeCallbacks(maxLengthValidator);
    }

    public void deleteService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is the service label, then the typed name in quotes on its own line when
        // there is one, then a blank line and the confirmation question.
        String s = getString(R.string.cis_internet_service);
        if (!TextUtils.isEmpty(nameLayout.getEditText().getText())) {
            s = new StringBuilder().append(s).append("\n\"").append(nameLayout.getEditText().getText().toString()).append("\"").toString();
        }
        String message = new StringBuilder().append(s).append("\n\n").append(getString(R.string.are_you_sure)).toString();
        // setCancelable(false) stops back or an outside touch from dismissing the dialog, so the
        // user must choose yes or no.
        builder.setTitle(R.string.menu_deleteContact).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // On yes the service is deleted, result 4 is set and the activity closes;
                        // no simply closes the dialog.
                        service.delete();
                        setResult(4);
                        WSAddEditServiceActivity.this.finish();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the export picker result is handled, and a cancelled picker does nothing.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                performExportToFile(data.getData());
            }
        }
    }

    private void performExportToFile(Uri uri) {
        if (uri != null) {
            // Simple XML's Persister serializes the service object as held in memory; form text is
            // not copied into it first, so only values already on the service are written.
            // try-with-resources closes the stream, and any failure is caught and logged.
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                Persister ser = new Persister();
                ser.write(service, os);
                os.flush();
                Log.i("WSAddEditServiceAct", "done");
            } catch (Exception e) {
                Log.e("WSAddEditServiceAct", "performExportToFile: ", e);
            }
        }
    }

    /**
     * Checks the request URL field. A filled value must pass the pattern check (error2 otherwise)
     * and contain %s or %S (error1 otherwise). An empty value puts error3 on both URL fields when
     * the open URL is enabled and also empty. It is accepted when the open URL is filled, and gets
     * a must-fill error when the open-URL field is disabled.
     */
    public final class RequestUrlValidator implements Runnable {
        @Override
        public void run() {
            try {
                // Removing itself drops any copy posted in the meantime; since the handler runs on
                // the main thread, runOnUiThread executes the body immediately.
                handler.removeCallbacks(requestUrlValidator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(saveMenuItem != null) {
                            saveMenuItem.setEnabled(isFormValid());
                        }

                        if (!TextUtils.isEmpty(urlLayout.getEditText().getText())) {
                            String s = urlLayout.getEditText().getText().toString();
                            if (!Patterns.WEB_URL.matcher(CISUtils.buildRequestUrl(s, "1234567")).matches()) {
                                urlLayout.setError(getString(R.string.cis_request_url_error2));
                            } else {
                                if ((s.indexOf("%s") >= 0) || (s.indexOf("%S") >= 0)) {
                                    urlLayout.setError(null);
                                    // Once the request URL is good, the shared both-empty error on
                                    // an empty open-URL field is cleared.
                                    if(fieldsConfig.hasOpenUrl)
                                        if((TextUtils.isEmpty(openUrlLayout.getEditText().getText())) && openUrlLayout.isErrorEnabled())
                                            openUrlLayout.setError(null);
                                } else {
                                    urlLayout.setError(getString(R.string.cis_request_url_error1));
                                }
                            }
                        } else {
                            if (fieldsConfig.hasOpenUrl) {
                                if (TextUtils.isEmpty(openUrlLayout.getEditText().getText())) {
                                    urlLayout.setError(getString(R.string.cis_request_url_error3));
                                    openUrlLayout.setError(getString(R.string.cis_request_url_error3));

                                } else {
                                    urlLayout.setError(null);
                                }
                            } else {
                                urlLayout.setError(getString(R.string.this_field_must_be_filled));
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mirror of RequestUrlValidator for the open-URL field, using the same pattern and placeholder
     * rules and the same shared both-empty error.
     */
    public final class OpenUrlValidator implements Runnable {
        @Override
        public void run() {
            try {
                handler.removeCallbacks(openUrlValidator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(saveMenuItem != null) {
                            saveMenuItem.setEnabled(isFormValid());
                        }

                        if (!TextUtils.isEmpty(openUrlLayout.getEditText().getText())) {
                            String s = openUrlLayout.getEditText().getText().toString();
                            if (!Patterns.WEB_URL.matcher(CISUtils.buildRequestUrl(s, "1234567")).matches()) {
                                openUrlLayout.setError(getString(R.string.cis_request_url_error2));
                            } else {
                                if ((s.indexOf("%s") >= 0) || (s.indexOf("%S") >= 0)) {
                                    openUrlLayout.setError(null);
                                    // Clears the shared error on an empty request URL once the
                                    // open URL is valid.
                                    if((TextUtils.isEmpty(urlLayout.getEditText().getText())) && urlLayout.isErrorEnabled())
                                        urlLayout.setError(null);
                                } else {
                                    openUrlLayout.setError(getString(R.string.cis_request_url_error1));
                                }
                            }
                        } else {
                            // Both fields empty gives the same error on each; a filled request URL
                            // makes an empty open URL acceptable.
                            if (TextUtils.isEmpty(urlLayout.getEditText().getText())) {
                                urlLayout.setError(getString(R.string.cis_request_url_error3));
                                openUrlLayout.setError(getString(R.string.cis_request_url_error3));
                            } else {
                                openUrlLayout.setError(null);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * The name is required: refreshes the save item, then flags an empty name or clears the error.
     */
    public final class NameValidator implements Runnable {

        @Override
        public void run() {
            try {
                handler.removeCallbacks(nameValidator);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(saveMenuItem != null) {
                            saveMenuItem.setEnabled(isFormValid());
                        }

                        if (TextUtils.isEmpty(nameLayout.getEditText().getText())) {
                            nameLayout.setError(getString(R.string.this_field_must_be_filled));
                        } else {
                            nameLayout.setError(null);
                        }
                    }

                });
            } catch (Exception e) {
            }
        }

    }

    /**
     * An empty value is allowed; otherwise CISUtils.parseJson must return non-null. Unlike the
     * other validators it leaves the save item alone, and isFormValid does not check JSON, so a
     * JSON error does not disable saving.
     */
    public final class JsonSettingsValidator implements Runnable {
        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            try {
                handler.removeCallbacks(jsonValidator);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(jsonSettingsLayout.getEditText().getText())) {
                            jsonSettingsLayout.setError(null);
                        } else {
                            if (CISUtils.parseJson(jsonSettingsLayout.getEditText().getText().toString()) == null) {
                                jsonSettingsLayout.setError(getString(R.string.cis_json_settings_error));
                            } else {
                                jsonSettingsLayout.setError(null);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Accepts only a digit string whose first digit is not zero: "7" and "10" pass, while "07",
     * "-1" and "5a" fail. A well-formed value then gets the range error when the maximum is set
     * and below it. An empty field is left as it is.
     */
    public final class MinLengthValidator implements Runnable {
        @Override
        public void run() {
            try {
                handler.removeCallbacks(minLengthValidator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(minNumberLengthLayout.getEditText().getText())) {
                            String s = minNumberLengthLayout.getEditText().getText().toString();
                            boolean stringIsBad = false;
                            if ((s.charAt(0) < '1') || (s.charAt(0) > '9')) {
                                stringIsBad = true;
                            }
                            if (!stringIsBad) {
                                for (int i = 1; i < s.length(); i++) {
                                    if ((s.charAt(i) < '0') || (s.charAt(i) > '9')) {
                                        stringIsBad = true;
                                        break;
                                    }
                                }
                            }
                            if (stringIsBad) {
                                minNumberLengthLayout.setError(getString(R.string.cis_minimum_phone_number_length_error));
                            } else {
                                // isMinLessThanMax returns true when max is below min, so min 8
                                // with max 5 shows the range error here.
                                if (isMinLessThanMax(WSAddEditServiceActivity.this)) {
                                    minNumberLengthLayout.setError(getString(R.string.cis_minmax_phone_number_length_error));
                                } else {
                                    minNumberLengthLayout.setError(null);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the same digit rules as MinLengthValidator to the maximum field, showing the format
     * and range errors on the maximum field.
     */
    public final class MaxLengthValidator implements Runnable {
        @Override
        public void run() {
            try {
                handler.removeCallbacks(maxLengthValidator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(maxNumberLengthLayout.getEditText().getText())) {
                            String s = maxNumberLengthLayout.getEditText().getText().toString();
                            boolean stringIsBad = false;
                            if ((s.charAt(0) < '1') || (s.charAt(0) > '9')) {
                                stringIsBad = true;
                            }
                            if (!stringIsBad) {
                                for (int i = 1; i < s.length(); i++) {
                                    if ((s.charAt(i) < '0') || (s.charAt(i) > '9')) {
                                        stringIsBad = true;
                                        break;
                                    }
                                }
                            }
                            if (stringIsBad) {
                                maxNumberLengthLayout.setError(getString(R.string.cis_maximum_phone_number_length_error));
                            } else {
                                if (isMinLessThanMax(WSAddEditServiceActivity.this)) {
                                    maxNumberLengthLayout.setError(getString(R.string.cis_minmax_phone_number_length_error));
                                } else {
                                    maxNumberLengthLayout.setError(null);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callback given to each parser view by createResponseParserView so the view can ask the
     * activity to remove it together with its parser.
     */
    public interface ResponseParserListener {
        void performDeleteParser(WSResponseParserView view, WSResponseParser parser);
    }
}
