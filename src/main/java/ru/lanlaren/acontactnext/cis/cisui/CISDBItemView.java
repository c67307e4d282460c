/*
 * Shows one cached record as a row with number, display name, nickname, company and request time;
 * each field is hidden when its key is null or absent. bind stores the record and the delete
 * listener. onFinishInflate finds the child views and attaches two click handlers, so the row must
 * be inflated from its layout before bind is called. Tapping the row looks the number up again in
 * CISCache and, when it is found, shows the CISInfo text in a dialog. The delete icon asks for
 * confirmation and then hands the row to the listener, which does the actual removal.
 */
package ru.lanlaren.acontactnext.cis.cisui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import common.app.core.cis.db.CISCache;
import app.core.common.cis.CISInfo;
import lib.app.core.utils.CISUtils;

import java.text.DateFormat;

import org.json.JSONObject;

import ru.lanlaren.acontactnexttrial.R;

public class CISDBItemView extends LinearLayout {

    public TextView numberView;
    public TextView timeView;
    public TextView companyView;
    public TextView nicknameView;
    public TextView displayNameView;
    public ImageView deleteButton;
    /**
     * The record this row shows. Both click handlers read it, and the list uses it when removing
     * the row.
     */
    public JSONObject jsonObject;
    public CISDBItemListView.ItemDeleteListener listener;

    public CISDBItemView(Context c) {
        super(c);
    }

    public CISDBItemView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CISDBItemView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    public void bind(JSONObject object, CISDBItemListView.ItemDeleteListener listener) {
        jsonObject = object;
        this.listener = listener;
        // JSONObject.isNull is true both for a missing key and for a JSON null, so either case
        // hides the field. bind only hides views and never makes a hidden one visible again.
        if (!object.isNull("number")) {
            String n = CISUtils.getString(object, "number");
            numberView.setText(n);
        } else {
            numberView.setVisibility(GONE);
        }
        if(!object.isNull("di_displayname")) {
            String n = CISUtils.getString(object, "di_displayname");
            displayNameView.setText(n);
        } else {
            displayNameView.setVisibility(GONE);
        }
        if(!object.isNull("di_nickname")) {
            String n = CISUtils.getString(object, "di_nickname");
            nicknameView.setText(n);
        } else {
            nicknameView.setVisibility(GONE);
        }
        if(!object.isNull("di_company")) {
            String n = CISUtils.getString(object, "di_company");
            companyView.setText(n);
        } else {
            companyView.setVisibility(GONE);
        }
        if (!object.isNull("request_time")) {
            // DateFormat.getInstance gives the locale's short date and time style. Formatting a
            // long treats it as epoch milliseconds.
            DateFormat formatter = DateFormat.getInstance();
            long t = CISUtils.getLong(object, "request_time");
            // needrerequest defaults to false when it is missing. When it is true, " - Waiting
            // rerequest" is appended after the formatted date.
            boolean waiting = CISUtils.getBoolean(object, "needrerequest", false);
            String strDate = formatter.format(t);
            String time = strDate + (waiting ? " - Waiting rerequest" : "");
            timeView.setText(time);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getNumber() {
        // Returns the displayed text rather than the JSON value. The activity uses it as the key
        // when deleting the record.
        return numberView.getText().toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up once here, and bind and both handlers depend on these
        // references.
        numberView = (TextView)findViewById(R.id.tvNumber);
        displayNameView = (TextView)findViewById(R.id.tvDisplayName);
        nicknameView = (TextView)findViewById(R.id.tvNickname);
        companyView = (TextView)findViewById(R.id.tvCompany);
        timeView = (TextView)findViewById(R.id.tvTime);
        deleteButton = (ImageView)findViewById(R.id.ivDelete);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CISInfo cisInfo = null;
                String searchNumber = null;
                if (!jsonObject.isNull("number")) {
                    searchNumber = CISUtils.getString(jsonObject, "number");
                    if (!TextUtils.isEmpty(searchNumber)) {
                        String partnerCode = CISUtils.getCountryCode(getContext());
                        // Before the lookup, the stored number is normalized with the country code
                        // from CISUtils.getCountryCode.
                        searchNumber = CISUtils.normalizeNumber(searchNumber, partnerCode);
                        String action = "ru.lanlaren.cisservice";
                        Intent broadcastIntent = new Intent(action);
                        CISCache cache = CISCache.getInstance(getContext());
                        // readRecord reports whether the number was found. CISInfo is then built
                        // from the extras of the same intent, with flags added that mark the data
                        // as valid, cached and not needing a captcha.
                        boolean found = cache.readRecord(searchNumber, broadcastIntent);
                        if (found) {
                            broadcastIntent.putExtra("data_valid", true);
                            broadcastIntent.putExtra("response_cashed", true);
                            broadcastIntent.putExtra("captcharequest", false);
                            cisInfo = new CISInfo(broadcastIntent.getExtras());
                        }
                    }
                }
                // When the number is null or empty, or no record is found, the tap does nothing.
                if (cisInfo != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder
                            .setTitle(R.string.show_cis_info)
                            .setMessage(cisInfo.toString())
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the AppCompat dialog builder, unlike the framework builder used for the
                // info dialog.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setTitle(R.string.menu_deleteContact);
                String message = getContext().getString(R.string.are_you_sure);
                if (!jsonObject.isNull("number")) {
                    String number = CISUtils.getString(jsonObject, "number");
                    if (!TextUtils.isEmpty(number)) {
                        // When a number is present, it is shown above the confirmation text,
                        // separated by a blank line.
                        message = number + "\n\n" + message;
                    }
                }
                builder.setMessage(message);
                builder.setPositiveButton(R.string.menu_deleteContact, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        final CISDBItemView view = CISDBItemView.this;
                        // Deletion is left entirely to the listener. Without one, confirming only
                        // closes the dialog.
                        if (view.listener != null) {
                            listener.onItemDelete(view);
                        }
                    }
                });
                builder.setNegativeButton(R.string.custom_message_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }
}
