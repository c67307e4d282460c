/*
 * Adapter of an OrderedListView that shows the web services and lets the user enable them and
 * reorder them by dragging. The drag callbacks record which row is dragged and which row the
 * finger is over. getView reads that state to hide the dragged row and open a gap of its height
 * where it would land. Each change is written back through WSService.SavePreferences into the
 * given preferences, when there are any.
 */
package app.core.main.webservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.support.WSSharedPrefs;
import app.core.main.webservices.model.WSService;

import java.util.List;

import ru.lanlaren.acontactnext.ui.OrderedListAdapterInterface;
import ru.lanlaren.acontactnext.ui.OrderedListView;
import ru.lanlaren.acontactnexttrial.R;

/**
 * Rows of the services list in list order (the storage keeps it sorted by Position): the name, the
 * enabled check box and the drag handle. A toggle or a drop is saved at once in the store's
 * preferences; a drop renumbers the positions 0..n-1 in the new order.
 */
public class WSServicesAdapter extends ArrayAdapter<WSService> implements OrderedListAdapterInterface {

    private static final int INVALID_POSITION = -1;

    private final WSSharedPrefs sharedPrefs;
    private final List<WSService> services;
    private final LayoutInflater inflater;
    private final int layout;
    private final int handleId;
    private final int textId;
    private final int checkboxId;
    private final int topSpacerId;
    private final int bottomSpacerId;
    private final int middleSpacerId;
    private final int dataItemId;
    private final boolean checkboxesEnabled;

    /**
     * Drag state shared between the drag callbacks and getView; INVALID_POSITION in
     * draggedPosition means no drag is in progress.
     */
    private int draggedPosition = INVALID_POSITION;
    private int draggedOverPosition = INVALID_POSITION;
    private boolean draggedOverHalf;
    private int draggedHeight;

    public WSServicesAdapter(Context context, WSSharedPrefs sharedPrefs, List<WSService> services, int layout, int handleId,
                             int textId, int checkboxId, int topSpacerId, int bottomSpacerId, int middleSpacerId,
                             int dataItemId, boolean checkboxesEnabled) {
        super(context, layout, services);
        this.sharedPrefs = sharedPrefs;
        this.services = services;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
        this.handleId = handleId;
        this.textId = textId;
        this.checkboxId = checkboxId;
        this.topSpacerId = topSpacerId;
        this.bottomSpacerId = bottomSpacerId;
        this.middleSpacerId = middleSpacerId;
        this.dataItemId = dataItemId;
        this.checkboxesEnabled = checkboxesEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset for this position rather than assumed
        // fresh.
        View v = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        final WSService service = services.get(position);

        TextView text = (TextView) v.findViewById(textId);
        text.setText(service.getName());

        ImageView handle = (ImageView) v.findViewById(handleId);
        handle.setImageResource(R.drawable.ic_reorder_icon_white_24dp);
        // The handle is tinted with the text's current color, so it follows whatever text color
        // the layout gives.
        handle.setColorFilter(text.getCurrentTextColor());

        CheckBox checkBox = (CheckBox) v.findViewById(checkboxId);
        // Detached first, because setChecked on a recycled row would otherwise fire the previous
        // row's listener and save that service with this row's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(service.isEnabled());
        checkBox.setVisibility(checkboxesEnabled ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                service.setEnabled(isChecked);
                if (sharedPrefs != null && sharedPrefs.preferences != null) service.SavePreferences(sharedPrefs.preferences);
            }
        });

        LinearLayout topSpacer = (LinearLayout) v.findViewById(topSpacerId);
        LinearLayout bottomSpacer = (LinearLayout) v.findViewById(bottomSpacerId);
        LinearLayout middleSpacer = (LinearLayout) v.findViewById(middleSpacerId);
        LinearLayout dataItem = (LinearLayout) v.findViewById(dataItemId);
        // While dragging, the dragged row shows only its middle spacer and the row under the
        // finger opens a gap above or below itself.
        boolean dragged = draggedPosition >= 0 && position == draggedPosition;
        // Example: while row 1 is dragged over row 3 with after true, row 1 shows only its middle
        // spacer, row 3 shows its data with a bottom gap of draggedHeight, and every other row
        // shows only its data.
        boolean over = draggedPosition >= 0 && !dragged && position == draggedOverPosition;
        middleSpacer.setVisibility(dragged ? View.VISIBLE : View.GONE);
        dataItem.setVisibility(dragged ? View.GONE : View.VISIBLE);
        topSpacer.setVisibility(over && !draggedOverHalf ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(over && draggedOverHalf ? View.VISIBLE : View.GONE);
        if (over) {
            (draggedOverHalf ? bottomSpacer : topSpacer).setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, draggedHeight));
        }
        return v;
    }

    @Override
    public void onItemStartDrag(OrderedListView parent, View view, int position, int overPosition, int itemHeight, boolean after, long id) {
        draggedPosition = position;
        // Over starts on the dragged row itself, which getView never treats as over, so no gap
        // opens until the finger moves to another row.
        draggedOverPosition = position;
        draggedOverHalf = after;
        draggedHeight = itemHeight;
    }

    @Override
    public void onItemDragOver(OrderedListView parent, int overPosition, boolean after) {
        draggedOverPosition = overPosition;
        draggedOverHalf = after;
    }

    @Override
    public void onItemDrop(OrderedListView parent, View view, int startPosition, int newPosition, boolean after, long id) {
        // Cleared before the early return, so a cancelled or in-place drop also ends the drag
        // state.
        draggedPosition = INVALID_POSITION;
        if (newPosition == INVALID_POSITION || startPosition == newPosition) return;
        // Clamped to a valid index of the current list, so a drop past the last row lands on it.
        int end = Math.max(0, Math.min(newPosition, services.size() - 1));
        // Dropped on the upper half of a lower row it lands just before it, on the lower half of
        // a higher row just after it.
        if (startPosition < end && !after) end--;
        else if (end < startPosition && after) end++;
        // The item is removed before it is added, so end indexes the list without it. Example with
        // A,B,C,D: A dropped on C's upper half gives end 1 and B,A,C,D; on C's lower half end
        // stays 2, giving B,C,A,D.
        services.add(end, services.remove(startPosition));
        // Every service is saved here, not only those whose index changed.
        for (int i = 0; i < services.size(); i++) {
            services.get(i).Position = i;
            if (sharedPrefs != null && sharedPrefs.preferences != null) services.get(i).SavePreferences(sharedPrefs.preferences);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDragHandler() {
        return handleId;
    }
}
