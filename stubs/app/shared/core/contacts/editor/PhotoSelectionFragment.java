// Stand-in for the contacts-editor framework: a grid of a contact's photos (one per raw contact);
// tapping one makes it the contact's primary photo through the listener.
package app.shared.core.contacts.editor;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows photos in an auto-fitting grid of columns about 96 dp wide, one ImageView per photo, and
 * hands a tapped photo to listener when one is set; onHiddenChanged refreshes the grid each time
 * the fragment is shown again.
 */
public class PhotoSelectionFragment extends Fragment {
    public static class Photo {
        /** Data row id of the photo. */
        public long photoId;
        public Bitmap bitmap;
    }

    public interface Listener {
        void onPrimaryPhotoSelected(Photo photo);
    }

    public ArrayList<Photo> photos = new ArrayList<Photo>();
    public int photoMode;
    public GridView photoGrid;
    public Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        photoGrid = new GridView(inflater.getContext());
        photoGrid.setNumColumns(GridView.AUTO_FIT);
        photoGrid.setColumnWidth((int) (96 * inflater.getContext().getResources().getDisplayMetrics().density));
        photoGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos == null ? 0 : photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return photos.get(position).photoId;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                        : new ImageView(parent.getContext());
                view.setAdjustViewBounds(true);
                view.setImageBitmap(photos.get(position).bitmap);
                return view;
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onPrimaryPhotoSelected(photos.get(position));
                }
            }
        });
        return photoGrid;
    }

    /** photos is replaced while the fragment is hidden, so the grid is refreshed when it shows. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && photoGrid != null) {
            ((BaseAdapter) photoGrid.getAdapter()).notifyDataSetChanged();
        }
    }
}
