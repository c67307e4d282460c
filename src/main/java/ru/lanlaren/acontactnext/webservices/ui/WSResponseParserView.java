/*
 * Edits one WSResponseParser inside an expandable section that is inflated from XML.
 * onFinishInflate looks up the child editors and wires their listeners: info icons toggle helper
 * text, helper toggles and line-count watchers re-measure the expandable, the three drop-downs
 * record the chosen position, and the delete icon asks for confirmation before handing the view to
 * the editor callback. bind fills the drop-downs from a WSParserTypes entry and copies the
 * parser's values into the editors, and getEditorsValues copies them back. The selected data type
 * decides which fields are visible, and the enable checkbox, whose label doubles as the section
 * title, turns the other editors on and off.
 */
package ru.lanlaren.acontactnext.webservices.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.robertlevonyan.views.expandable.Expandable;

import app.core.main.webservices.model.WSParserDataItem;
import app.core.main.webservices.model.WSParserOption;
import app.core.main.webservices.model.WSParserTypes;
import app.core.main.webservices.model.WSResponseParser;

import java.util.List;

import ru.lanlaren.acontactnext.ui.AGTextInputLayout;
import ru.lanlaren.acontactnext.webservices.activities.WSAddEditServiceActivity;
import ru.lanlaren.acontactnexttrial.R;

public class WSResponseParserView extends LinearLayout
{
    /**
     * Enable checkbox; updateTitle also uses its text as the section title.
     */
    public CheckBox enableParserCheckBox;
    public AGTextInputLayout nameLayout;
    public AGTextInputLayout dataItemIdLayout;
    public AGTextInputLayout connectorLayout;
    public SwitchMaterial endParsingSwitch;
    public AGTextInputLayout dataTypeLayout;
    public AGTextInputLayout regexLayout;
    public AGTextInputLayout processingMethodLayout;
    public AGTextInputLayout emptyRegexLayout;
    public AGTextInputLayout defaultValueLayout;
    public AGTextInputLayout answerPrefixLayout;
    public AGTextInputLayout answerSeparatorLayout;
    public AGTextInputLayout answerPostfixLayout;

    public Expandable expandable;
    public ImageView sectionActionIcon;
    public WSResponseParser responseParser;
    /**
     * Receives delete requests; set by bind, and replaced only by a non-null callback.
     */
    public WSAddEditServiceActivity.ResponseParserListener editorCallback;

    /**
     * Adapter positions, not ids, of the current drop-down choices; getEditorsValues maps them
     * back to ids through the adapters.
     */
    public int dataItemIndex;
    public int processingMethodIndex;
    public int dataTypeIndex;

    public ArrayAdapter<WSParserDataItem> dataItemAdapter;
    public ArrayAdapter<WSParserOption> processingMethodAdapter;
    public ArrayAdapter<WSParserOption> dataTypeAdapter;

    /**
     * Line counts recorded before each edit of the two multi-line fields, compared afterwards to
     * decide whether to re-measure.
     */
    public int emptyRegexLineCount;
    public int regexLineCount;

    /**
     * All view fields stay null until onFinishInflate, so this view works only when inflated from
     * a layout that contains the referenced children.
     */
    public WSResponseParserView(Context context)
    {
        super(context);
    }

    public WSResponseParserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WSResponseParserView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        expandable = findViewById(R.id.expandable);
        enableParserCheckBox = findViewById(R.id.enableParser);
        nameLayout = findViewById(R.id.name);
        dataItemIdLayout = findViewById(R.id.dataItemId);
        connectorLayout = findViewById(R.id.connector);
        endParsingSwitch = findViewById(R.id.endparsing);
        dataTypeLayout = findViewById(R.id.dataType);
        regexLayout = findViewById(R.id.regex);
        processingMethodLayout = findViewById(R.id.processingMethodId);
        emptyRegexLayout = findViewById(R.id.emptyRegex);
        defaultValueLayout = findViewById(R.id.defaultValue);
        answerPrefixLayout = findViewById(R.id.answerPrefix);
        answerSeparatorLayout = findViewById(R.id.answerPartsSeparator);
        answerPostfixLayout = findViewById(R.id.answerPostfix);
        LinearLayout editorsLayout = findViewById(R.id.editorsLayout);
        sectionActionIcon = findViewById(R.id.sectionAction);

        // Each change to the name updates the checkbox label that serves as the title.
        nameLayout.getEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                refreshTitle(WSResponseParserView.this);
            }
        });

        // Each info icon toggles its field's helper text. The expandable is then re-measured so
        // the section height follows the added or removed helper line.
        nameLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (nameLayout.isHelperTextEnabled())
                    nameLayout.setHelperText(null);
                else
                    nameLayout.setHelperText(getContext().getString(R.string.cis_parser_name_hint));

                expandable.updateContentHeight();
            }
        });

        connectorLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (connectorLayout.isHelperTextEnabled())
                    connectorLayout.setHelperText(null);
                else
                    connectorLayout.setHelperText(getContext().getString(R.string.cis_connector_with_previous_result_hint));

                expandable.updateContentHeight();
            }
        });

        emptyRegexLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (emptyRegexLayout.isHelperTextEnabled())
                    emptyRegexLayout.setHelperText(null);
                else
                    emptyRegexLayout.setHelperText(getContext().getString(R.string.cis_values_that_are_equivalent_to_empty_hint));

                expandable.updateContentHeight();
            };
        });

        emptyRegexLayout.getEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Snapshot taken before the edit, for comparison in afterTextChanged.
                emptyRegexLineCount = emptyRegexLayout.getEditText().getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-measures only when the edit changed the number of lines, not on every
                // keystroke.
                if (emptyRegexLineCount != emptyRegexLayout.getEditText().getLineCount())
                {
                    emptyRegexLineCount = emptyRegexLayout.getEditText().getLineCount();
                    expandable.updateContentHeight();
                }
            }
        });

        defaultValueLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (defaultValueLayout.isHelperTextEnabled())
                    defaultValueLayout.setHelperText(null);
                else
                    defaultValueLayout.setHelperText(getContext().getString(R.string.cis_default_value_if_the_result_is_empty_hint));

                expandable.updateContentHeight();
            }
        });

        answerPrefixLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (answerPrefixLayout.isHelperTextEnabled())
                    answerPrefixLayout.setHelperText(null);
                else
                    answerPrefixLayout.setHelperText(getContext().getString(R.string.cis_result_prefix_hint));

                expandable.updateContentHeight();
            }
        });

        answerSeparatorLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (answerSeparatorLayout.isHelperTextEnabled())
                    answerSeparatorLayout.setHelperText(null);
                else
                    answerSeparatorLayout.setHelperText(getContext().getString(R.string.cis_result_parts_connector_hint));

                expandable.updateContentHeight();
            }
        });

        answerPostfixLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (answerPostfixLayout.isHelperTextEnabled())
                    answerPostfixLayout.setHelperText(null);
                else
                    answerPostfixLayout.setHelperText(getContext().getString(R.string.cis_result_postfix_hint));

                expandable.updateContentHeight();
            }
        });

        regexLayout.setEndIconOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The help for this field depends on the selected data type: id 2 gets the regex
                // hint, id 3 the JSON template hint, and any other id toggles nothing. The data
                // type adapter must already be set by bind.
                WSParserOption dataType = ((ArrayAdapter<WSParserOption>) ((AutoCompleteTextView)dataTypeLayout.getEditText()).getAdapter()).getItem(dataTypeIndex);
                if (dataType.id == 2)
                {
                    if (regexLayout.isHelperTextEnabled())
                        regexLayout.setHelperText(null);
                    else
                        regexLayout.setHelperText(getContext().getString(R.string.cis_regex_expression_hint));
                }
                else if (dataType.id == 3)
                {
                    if (regexLayout.isHelperTextEnabled())
                        regexLayout.setHelperText(null);
                    else
                        regexLayout.setHelperText(getContext().getString(R.string.cis_json_template_hint));
                }
                expandable.updateContentHeight();
            }
        });

        regexLayout.getEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Same line-count check as for the empty-value field, here for the regex or
                // template text.
                regexLineCount = regexLayout.getEditText().getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (regexLineCount != regexLayout.getEditText().getLineCount())
                {
                    regexLineCount = regexLayout.getEditText().getLineCount();
                    expandable.updateContentHeight();
                }
            }
        });

        enableParserCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // CompoundButton fires this on user taps and on setChecked calls that change the
                // value.
                refreshEnabled(WSResponseParserView.this);
            }
        });

        ((AutoCompleteTextView)dataItemIdLayout.getEditText()).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the position is kept; getEditorsValues turns it into an id.
                dataItemIndex = position;
            }
        });

        ((AutoCompleteTextView)processingMethodLayout.getEditText()).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                processingMethodIndex = position;
            }
        });

        ((AutoCompleteTextView)dataTypeLayout.getEditText()).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dataTypeIndex = position;
                // A new data type changes which fields are shown.
                updateFieldVisibility();
            }
        });

        sectionActionIcon.setOnClickListener(new View.OnClickListener() {
            // When no parser is bound, the icon shows the add image and a tap does nothing here.
            @Override
            public void onClick(View view)
            {
                // processing delete action
                if (responseParser == null)
                    return;

                // The message is the parser label, then the entered name in quotes on its own line
                // if there is one, a blank line, and the confirmation question; a name City gives
                // label, "City", blank line, question.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.menu_deleteContact);

                String parserName = getContext().getString(R.string.response_parser);

                if (!TextUtils.isEmpty(nameLayout.getEditText().getText()))
                {
                    parserName =
                            new StringBuilder(parserName)
                                    .append("\n\"")
                                    .append(nameLayout.getEditText().getText().toString())
                                    .append("\"")
                                    .toString();
                }

                parserName =
                        new StringBuilder(parserName)
                                .append("\n\n")
                                .append(getContext().getString(R.string.are_you_sure))
                                .toString();

                builder.setMessage(parserName);
                builder.setPositiveButton(R.string.menu_deleteContact, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();

                        // Without a callback the dialog just closes and nothing is deleted.
                        if (editorCallback != null)
                        {
                            WSResponseParser parserItem = responseParser;
                            // the editor removes this view and the parser from its service
                            editorCallback.performDeleteParser(WSResponseParserView.this, parserItem);
                        }
                    }
                });
                builder.setNegativeButton(R.string.custom_message_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Static helpers that the listeners use to reach this instance's update methods.
     */
    public static void refreshTitle(WSResponseParserView responseParserView)
    {
        responseParserView.updateTitle();
    }

    public static void refreshEnabled(WSResponseParserView responseParserView)
    {
        responseParserView.updateEditorsEnabled();
    }

    /**
     * Shows only the type-dependent fields that the selected data type uses. Id 1 keeps only
     * prefix and postfix, id 2 shows all of them with the regex title, and id 3 shows only the
     * regex field, titled as a JSON template. Any other id leaves visibility unchanged. The
     * expandable is re-measured in every case.
     */
    public final void updateFieldVisibility()
    {
        WSParserOption dataType = ((ArrayAdapter<WSParserOption>) ((AutoCompleteTextView)dataTypeLayout.getEditText()).getAdapter()).getItem(dataTypeIndex);
        if (dataType.id == 1)
        {
            regexLayout.setVisibility(View.GONE);
            processingMethodLayout.setVisibility(View.GONE);
            emptyRegexLayout.setVisibility(View.GONE);
            defaultValueLayout.setVisibility(View.GONE);
            answerPrefixLayout.setVisibility(View.VISIBLE);
            answerSeparatorLayout.setVisibility(View.GONE);
            answerPostfixLayout.setVisibility(View.VISIBLE);
        }
        else if (dataType.id == 2)
        {
            regexLayout.setHint(getContext().getString(R.string.cis_regex_expression_title));
            regexLayout.setVisibility(View.VISIBLE);
            processingMethodLayout.setVisibility(View.VISIBLE);
            emptyRegexLayout.setVisibility(View.VISIBLE);
            defaultValueLayout.setVisibility(View.VISIBLE);
            answerPrefixLayout.setVisibility(View.VISIBLE);
            answerSeparatorLayout.setVisibility(View.VISIBLE);
            answerPostfixLayout.setVisibility(View.VISIBLE);
        }
        else if (dataType.id == 3)
        {
            regexLayout.setHint(getContext().getString(R.string.cis_json_template_title));
            regexLayout.setVisibility(View.VISIBLE);
            processingMethodLayout.setVisibility(View.GONE);
            emptyRegexLayout.setVisibility(View.GONE);
            defaultValueLayout.setVisibility(View.GONE);
            answerPrefixLayout.setVisibility(View.GONE);
            answerSeparatorLayout.setVisibility(View.GONE);
            answerPostfixLayout.setVisibility(View.GONE);
        }
        expandable.updateContentHeight();
    }

    /**
     * Every editor follows the checkbox, which itself stays enabled so the parser can be switched
     * back on.
     */
    public final void updateEditorsEnabled()
    {
        boolean flag = enableParserCheckBox.isChecked();

        nameLayout.setEnabled(flag);
        dataItemIdLayout.setEnabled(flag);
        connectorLayout.setEnabled(flag);
        endParsingSwitch.setEnabled(flag);
        dataTypeLayout.setEnabled(flag);
        regexLayout.setEnabled(flag);
        processingMethodLayout.setEnabled(flag);
        emptyRegexLayout.setEnabled(flag);
        defaultValueLayout.setEnabled(flag);
        answerPrefixLayout.setEnabled(flag);
        answerSeparatorLayout.setEnabled(flag);
        answerPostfixLayout.setEnabled(flag);
    }

    public AGTextInputLayout getName()
    {
        return nameLayout;
    }

    /**
     * Shows the entered name as the checkbox label, or the generic response parser label when the
     * name is empty.
     */
    public final void updateTitle()
    {
        if (!TextUtils.isEmpty(nameLayout.getEditText().getText()))
            enableParserCheckBox.setText(nameLayout.getEditText().getText().toString());
        else
            enableParserCheckBox.setText(R.string.response_parser);
    }

    /**
     * Returns the parser last passed to bind, which may be null.
     */
    public WSResponseParser getResponseParserListItem()
    {
        return responseParser;
    }

    /**
     * Writes the editors back into the bound parser, and does nothing when no parser is bound.
     * Stored positions are looked up in the adapters that bind installed to get the ids.
     */
    public void getEditorsValues()
    {
        if (responseParser != null)
        {
            ArrayAdapter<WSParserDataItem> dataItemsSpAdapter = ((ArrayAdapter<WSParserDataItem>) ((AutoCompleteTextView)dataItemIdLayout.getEditText()).getAdapter());
            ArrayAdapter<WSParserOption> processingMethodsSpAdapter = ((ArrayAdapter<WSParserOption>) ((AutoCompleteTextView)processingMethodLayout.getEditText()).getAdapter());
            ArrayAdapter<WSParserOption> dataTypeSpAdapter = ((ArrayAdapter<WSParserOption>) ((AutoCompleteTextView)dataTypeLayout.getEditText()).getAdapter());

            WSParserDataItem dataItem = dataItemsSpAdapter.getItem(dataItemIndex);

            // A null item falls back to id 1 for the data item and the processing method; a null
            // data type becomes 1 when the regex is empty and 2 otherwise.
            if (dataItem != null)
                responseParser.setDataItemId(dataItem.id);
            else
                responseParser.setDataItemId(1);

            WSParserOption processingMethod = processingMethodsSpAdapter.getItem(processingMethodIndex);
            if (processingMethod != null)
                responseParser.setProcessingMethodId(processingMethod.id);
            else
                responseParser.setProcessingMethodId(1);

            WSParserOption dataType = dataTypeSpAdapter.getItem(dataTypeIndex);
            if (dataType != null)
                responseParser.setDataType(dataType.id);
            else
                responseParser.setDataType(TextUtils.isEmpty(regexLayout.getEditText().getText().toString()) ? 1 : 2);

            // Text fields are copied as entered, including those hidden for the current data type.
            responseParser.setName(nameLayout.getEditText().getText().toString());
            responseParser.setConnector(connectorLayout.getEditText().getText().toString());
            responseParser.setDefaultValue(defaultValueLayout.getEditText().getText().toString());
            responseParser.setEndParsing(endParsingSwitch.isChecked());
            responseParser.setParserEnabled(Boolean.valueOf(enableParserCheckBox.isChecked()));
            responseParser.setRegex(regexLayout.getEditText().getText().toString());
            responseParser.setEmptyRegex(emptyRegexLayout.getEditText().getText().toString());
            responseParser.setAnswerPrefix(answerPrefixLayout.getEditText().getText().toString());
            responseParser.setAnswerPartsSeparator(answerSeparatorLayout.getEditText().getText().toString());
            responseParser.setAnswerPostfix(answerPostfixLayout.getEditText().getText().toString());
        }
    }

    /**
     * Binds a parser. position selects the WSParserTypes entry whose data items, processing
     * methods and data types fill the three drop-downs; each stored id is then turned into a
     * position and the editors are filled. A null parser clears the parser field and switches the
     * icon to the add image, but leaves the editors' contents as they were.
     */
    public void bind(int position, WSResponseParser parser, WSAddEditServiceActivity.ResponseParserListener callback)
    {
        responseParser = parser;

        // A null callback keeps the one set by an earlier bind.
        if (callback != null)
            editorCallback = callback;

        if (parser != null)
        {
            // Each adapter gets an array copy of its list from the same WSParserTypes entry.
            List<WSParserDataItem> dataItemList = WSParserTypes.get(position).dataItems;
            dataItemAdapter = new ArrayAdapter<WSParserDataItem>(getContext(), android.R.layout.simple_list_item_1, dataItemList.toArray(new WSParserDataItem[dataItemList.size()]));
            ((AutoCompleteTextView) dataItemIdLayout.getEditText()).setAdapter(dataItemAdapter);

            List<WSParserOption> processingMethodList = WSParserTypes.get(position).processingMethods;
            processingMethodAdapter = new ArrayAdapter<WSParserOption>(getContext(), android.R.layout.simple_list_item_1, processingMethodList.toArray(new WSParserOption[processingMethodList.size()]));
            ((AutoCompleteTextView)processingMethodLayout.getEditText()).setAdapter(processingMethodAdapter);

            List<WSParserOption> dataTypeList = WSParserTypes.get(position).dataTypes;
            dataTypeAdapter = new ArrayAdapter<WSParserOption>(getContext(), android.R.layout.simple_list_item_1, dataTypeList.toArray(new WSParserOption[dataTypeList.size()]));
            ((AutoCompleteTextView)dataTypeLayout.getEditText()).setAdapter(dataTypeAdapter);

            // Linear search for the position whose id matches, falling back to position 0 when no
            // id matches. For data items with ids 1, 4 and 7, a stored id of 7 gives index 2 and a
            // stored id of 5 gives 0.
            int dataItemId = parser.getDataItemId();

            int index = 0;
            List<WSParserDataItem> dataItems = WSParserTypes.get(position).dataItems;
            for (int i = 0, size = dataItems.size(); i < size; i++)
            {
                WSParserDataItem dataItem = dataItems.get(i);
                if (dataItem.id == dataItemId)
                {
                    index = i;
                    break;
                }
            }

            // The display text is set with filtering off, so the drop-down neither opens nor
            // narrows its list.
            dataItemIndex = index;
            ((AutoCompleteTextView)dataItemIdLayout.getEditText()).setText(((AutoCompleteTextView)dataItemIdLayout.getEditText()).getAdapter().getItem(dataItemIndex).toString(), false);

            int processingMethodId = parser.getProcessingMethodId();

            index = 0;
            List<WSParserOption> processingMethods = WSParserTypes.get(position).processingMethods;
            for (int i = 0, size = processingMethods.size(); i < size; i++)
            {
                WSParserOption processingMethod = processingMethods.get(i);
                if (processingMethod.id == processingMethodId)
                {
                    index = i;
                    break;
                }
            }

            processingMethodIndex = index;
            ((AutoCompleteTextView)processingMethodLayout.getEditText()).setText(((AutoCompleteTextView)processingMethodLayout.getEditText()).getAdapter().getItem(processingMethodIndex).toString(), false);

            int dataTypeId = parser.getDataType();

            index = 0;
            List<WSParserOption> dataTypes = WSParserTypes.get(position).dataTypes;
            for (int i = 0, size = dataTypes.size(); i < size; i++)
            {
                WSParserOption dataType = dataTypes.get(i);
                if (dataType.id == dataTypeId)
                {
                    index = i;
                    break;
                }
            }

            dataTypeIndex = index;
            ((AutoCompleteTextView)dataTypeLayout.getEditText()).setText(((AutoCompleteTextView)dataTypeLayout.getEditText()).getAdapter().getItem(dataTypeIndex).toString(), false);

            // Runs after dataTypeIndex is set, because it reads the type at that position.
            updateFieldVisibility();

            nameLayout.getEditText().setText(parser.getName());
            updateTitle();
            connectorLayout.getEditText().setText(parser.getConnector());
            defaultValueLayout.getEditText().setText(parser.getDefaultValue());
            endParsingSwitch.setChecked(parser.isEndParsing());
            enableParserCheckBox.setChecked(parser.isParserEnabled());

            // Called directly because setChecked with an unchanged value does not fire the
            // checkbox listener.
            updateEditorsEnabled();

            regexLayout.getEditText().setText(parser.getRegex());
            emptyRegexLayout.getEditText().setText(parser.getEmptyRegex());
            answerPrefixLayout.getEditText().setText(parser.getAnswerPrefix());
            answerSeparatorLayout.getEditText().setText(parser.getAnswerPartsSeparator());
            answerPostfixLayout.getEditText().setText(parser.getAnswerPostfix());
            // A bound parser shows the delete icon, which the click handler above acts on.
            sectionActionIcon.setImageResource(R.drawable.baseline_delete_black_24);
        }
        else
        {
            sectionActionIcon.setImageResource(R.drawable.baseline_add_circle_outline_black_24);
        }
    }
}
