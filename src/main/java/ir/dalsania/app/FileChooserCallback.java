/*
 * Routes activity-result callbacks back to one DalsaniaWebViewFileChooser, with kind choosing the
 * handler. The handlers cover camera and gallery results and the camera, file and video permission
 * responses. A single chooser can be wrapped in several instances, each with a different kind.
 */
package ir.dalsania.app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class FileChooserCallback implements ActivityResultCallback {
    public final int kind;
    public final DalsaniaWebViewFileChooser chooser;

    public FileChooserCallback(DalsaniaWebViewFileChooser chooser, int kind) {
        this.kind = kind;
        this.chooser = chooser;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The type of result depends on kind: 0 and 3 an ActivityResult, 1 and 4 a Map, 2 and others a
        // Boolean. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                DalsaniaWebViewFileChooser.onCameraResult(chooser, (ActivityResult) result);
                return;
            case 1:
                DalsaniaWebViewFileChooser.onPermissionsResult(chooser, (Map) result);
                return;
            case 2:
                DalsaniaWebViewFileChooser.onCameraPermissionResult(chooser, (Boolean) result);
                return;
            case 3:
                DalsaniaWebViewFileChooser.onGalleryResult(chooser, (ActivityResult) result);
                return;
            case 4:
                DalsaniaWebViewFileChooser.onFilePermissionsResult(chooser, (Map) result);
                return;
            // Kind 5 and any unlisted value reach the video permission handler and must carry a
            // Boolean.
            default:
                DalsaniaWebViewFileChooser.onVideoPermissionResult(chooser, (Boolean) result);
                return;
        }
    }
}
