package app.core.main.webservices.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.common.support.WSSharedPrefs;

import java.util.ArrayList;
import java.util.Collections;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;

/**
 * The services of one store ("cis" or "mnp"), ordered by Position. getServices() re-reads the store
 * into the same list each time, so a service changed by the editor is seen by the next lookup and
 * an adapter holding the list stays attached to it.
 */
public class WSServicesStorage {

    public final Context context;
    public final String prefsName;
    public final WSSharedPrefs sharedPrefs;
    public final ArrayList<WSService> services = new ArrayList<WSService>();

    public WSServicesStorage(Context context, String prefsName, WSSharedPrefs sharedPrefs) {
        this.context = context;
        this.prefsName = prefsName;
        this.sharedPrefs = sharedPrefs != null ? sharedPrefs : WSSharedPrefs.getInstance(context, prefsName, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return sharedPrefs == null ? null : sharedPrefs.preferences;
    }

    public ArrayList<WSService> getServices() {
        services.clear();
        SharedPreferences p = prefs();
        if (p != null) {
            for (int id : WSService.readIds(p, WSService.IDS_KEY)) {
                WSService service = new WSService(context, prefsName, sharedPrefs, id).load();
                if (service != null) services.add(service);
            }
        }
        sort();
        return services;
    }

    private void sort() {
        Collections.sort(services, new OrderedListItem.OrderedListItemPositionComparator());
    }

    private int indexOf(int id) {
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).ID == id) return i;
        }
        return -1;
    }

    /** Reads the stored service into the list (added when new); one no longer stored leaves the list. */
    public void updateService(int id) {
        int index = indexOf(id);
        if (!WSService.isStored(prefs(), id)) {
            if (index >= 0) services.remove(index);
            return;
        }
        WSService service = new WSService(context, prefsName, sharedPrefs, id).load();
        if (index >= 0) services.set(index, service);
        else services.add(service);
        sort();
    }

    /** Takes the service out of the list and out of the store. */
    public void deleteService(int id) {
        int index = indexOf(id);
        if (index >= 0) services.remove(index);
        if (WSService.isStored(prefs(), id)) new WSService(context, prefsName, sharedPrefs, id).delete();
    }

    public int getNextId() {
        int next = 1;
        SharedPreferences p = prefs();
        if (p != null) {
            for (int id : WSService.readIds(p, WSService.IDS_KEY)) {
                next = Math.max(next, id + 1);
            }
        }
        return next;
    }

    public int getNextPosition() {
        int next = 0;
        for (WSService service : services) {
            next = Math.max(next, service.Position + 1);
        }
        return next;
    }
}
