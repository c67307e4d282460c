/*
 * Shows the web services kept in one named preferences store as a reorderable list, and lets the
 * user open a service for editing, add a new one or import one from an XML file. onCreate builds
 * the shared preferences, the WSServicesStorage and the WSServicesAdapter from the preferences
 * name passed in the intent, and every later method relies on these fields. Edits run in
 * WSAddEditServiceActivity under request 102, imports come back from the document picker under
 * request 104, and onActivityResult applies either result to the storage and then refreshes the
 * adapter.
 */
package ru.lanlaren.acontactnext.webservices.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSResponseParser;
import app.core.main.webservices.model.WSService;
import app.core.main.webservices.model.WSServiceParsers;
import app.core.main.webservices.model.WSServicesStorage;
import app.core.main.webservices.adapters.WSServicesAdapter;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

import ru.lanlaren.acontactnext.ui.OrderedListView;
import ru.lanlaren.acontactnexttrial.R;

public class WSServicesListActivity extends AppCompatActivity
{
    /**
     * Id of the service last sent to the editor; onActivityResult uses it to update or delete that
     * service when request 102 returns.
     */
    public int itemId;
    /**
     * Position and new-service flag of the last editor launch; they are only passed on as intent
     * extras.
     */
    public int position;
    public boolean isNew;
    public WSServicesStorage servicesStorage;
    public OrderedListView servicesList;
    public WSServicesAdapter servicesAdapter;
    public WSSharedPrefs sharedPrefs;
    public String prefsName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Result codes from the editor: 2 and 3 both reload the edited service from storage,
            // and 4 removes it; in each case the list is redrawn afterwards.
            case 102:
                if (resultCode == 2)
                {
                    servicesStorage.updateService(itemId);
                    servicesAdapter.notifyDataSetChanged();
                }
                else if (resultCode == 3)
                {
                    servicesStorage.updateService(itemId);
                    servicesAdapter.notifyDataSetChanged();
                }
                else if (resultCode == 4)
                {
                    servicesStorage.deleteService(itemId);
                    servicesAdapter.notifyDataSetChanged();
                }
                // falls through: an OK result is handled as a file import as well
            case 104:
                // Import path: the picked document is parsed as a WSService, given fresh storage
                // keys, saved, and then shown in the list.
                if (resultCode == Activity.RESULT_OK)
                {
                    Uri uri = data.getData();

                    if (uri != null)
                    {
                        // Keeps read access to the picked document after this activity finishes,
                        // as ACTION_OPEN_DOCUMENT results allow.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try (InputStream inputStream = getContentResolver().openInputStream(uri))
                        {
                            Persister serializer = new Persister();
                            // Simple XML maps the document onto a WSService; a document that does
                            // not fit the class throws, and the catch below handles it.
                            WSService service = serializer.read(WSService.class, inputStream);

                            if (service != null)
                            {
                                service.init(this, prefsName, sharedPrefs);
                                // Any id or position read from the file is replaced by the
                                // storage's next free values.
                                service.ID = servicesStorage.getNextId();
                                service.Position = servicesStorage.getNextPosition();

                                WSServiceParsers parsers = service.getParsers();

                                if (parsers != null)
                                {
                                    // The parsers' prefix must be set before the loop, because
                                    // each response parser copies it before saving itself.
                                    parsers.setKeyPrefix(service.buildKeyPrefix("parser"));

                                    if ((service.getParsers().getResponseParsers() != null) && (service.getParsers().getResponseParsers().size() > 0))
                                    {
                                        for (int i = 0; i < service.getParsers().getResponseParsers().size(); i++)
                                        {
                                            WSResponseParser parser = service.getParsers().getResponseParsers().get(i);

                                            parser.setKeyPrefix(parsers.getKeyPrefix());
                                            parser.save();
                                        }
                                    }

                                    parsers.save();
                                }

                                // Saved after its parsers; updateService then loads the entry by
                                // its new id, so the adapter can show it.
                                service.save();

                                servicesStorage.updateService(service.ID);
                                servicesAdapter.notifyDataSetChanged();
                            }

                            Log.i("WSServicesListActivity", "done");
                        }
                        catch (Exception e)
                        {
                            // Any read, parse or save failure is only logged, and the user sees no
                            // message.
                            Log.e("WSServicesListActivity", "performImportFromFile: ", e);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_import:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                String[] mimetypes = {"text/xml", "application/xml"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                startActivityForResult(intent, 104);
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cisactivity_services_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.internet_services);

        // The preferences name is required; without it the activity closes before any storage
        // field is built.
        prefsName = getIntent().getStringExtra("ws_shared_prefs_name");

        if (TextUtils.isEmpty(prefsName))
        {
            finish();
            return;
        }

        sharedPrefs = WSSharedPrefs.getInstance(this, prefsName, Context.MODE_PRIVATE);
        servicesStorage = new WSServicesStorage(this, prefsName, sharedPrefs);
        // The adapter is built over the storage's service list, and each later storage change is
        // followed by notifyDataSetChanged.
        servicesAdapter = new WSServicesAdapter(this, sharedPrefs, servicesStorage.getServices(), R.layout.cisordered_list_activity_item, R.id.handler, R.id.text, R.id.checkbox, R.id.topSpacer, R.id.bottomSpacer, R.id.middleSpacer, R.id.dataItem, true);

        servicesList = (OrderedListView) findViewById(R.id.list1);
        servicesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        servicesList.setDragNDropAdapter(servicesAdapter);

        // Clicking a service opens it for editing
        servicesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id)
            {
                WSService service = servicesAdapter.getItem(index);
                // The tapped row's id and position go to the editor as an existing service.
                startAddEditActivity2(service.ID, service.Position, false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cis_services_list_menu, menu);
        return true;
    }

    /**
     * Stores the target service in the fields, then starts the editor with its id, position, new
     * flag and the preferences name under request 102; a failure to start is only logged.
     */
    public final void startAddEditActivity2(int id, int position, boolean isNew)
    {
        itemId = id;
        this.position = position;
        this.isNew = isNew;

        Intent intent = new Intent().setClass(this, WSAddEditServiceActivity.class);

        intent.putExtra("itemid", itemId);
        intent.putExtra("position", this.position);
        intent.putExtra("isnew", this.isNew);
        intent.putExtra("ws_shared_prefs_name", prefsName);

        try
        {
            startActivityForResult(intent, 102);
        }
        catch (Exception ex)
        {
            Log.e("WSServicesListActivity", "startAddEditActivity() exception: " + ex.getMessage());
        }
    }

    public void onAddServiceButtonClick(View view)
    {
        // A new service takes the storage's next id and position; this activity changes its
        // storage only when the editor returns code 2 or 3.
        startAddEditActivity2(servicesStorage.getNextId(), servicesStorage.getNextPosition(), true);
    }
}
