// Stand-in for the system document picker helper that no registry serves: the invisible activity that runs the system picker for DocumentPicker and passes its answer to the waiting callback.
package documentpicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class DocumentPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker started earlier is still open and its result still reaches
        // onActivityResult, so it must not be started a second time.
        if (savedInstanceState != null) return;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if ((DocumentPicker.pendingMimeTypes != null) && (DocumentPicker.pendingMimeTypes.length > 0)) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, DocumentPicker.pendingMimeTypes);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) deliver((resultCode == RESULT_OK) ? data : null);
    }

    private void deliver(Intent data) {
        DocumentPicker.Callback callback = DocumentPicker.pendingCallback;
        DocumentPicker.pendingCallback = null;
        if (callback != null) {
            if ((data != null) && (data.getData() != null)) callback.onPicked(data.getData());
            else callback.onCancelled();
        }
        finish();
    }
}
