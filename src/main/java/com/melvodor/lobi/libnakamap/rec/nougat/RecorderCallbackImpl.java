/*
 * Receives callbacks from the recording service through a binder stub and applies them to the
 * NougatRecorder given at construction, reading and writing its package-level fields directly.
 * prepare marks the recorder prepared and registers its activity lifecycle callbacks. reportError
 * turns a service code into a localized message shown by the recorder. onFileSaved forwards each
 * saved file name to RecorderManager.
 */
package com.melvodor.lobi.libnakamap.rec.nougat;

import android.os.RemoteException;

import com.melvodor.lobi.libnakamap.rec.recorder.RecorderManager;
import com.melvodor.lobi.sdk.rec.R;

class RecorderCallbackImpl extends RecorderCallback.Stub {

    final NougatRecorder recorder;

    RecorderCallbackImpl(NougatRecorder recorder) {
        super();
        this.recorder = recorder;
    }


    @Override
    public void prepare() throws RemoteException {
        recorder.state = NougatRecorder.State.PREPARED;
        recorder.context.registerActivityLifecycleCallbacks(recorder.activityLifecycleCallbacks);
    }

    @Override
    public void reportError(int error) throws RemoteException {
        final String message;
        // Error codes reported by the recording service
        switch (error) {
            // Codes 1, 2 and 8 each get their own message; any other code falls through to the
            // generic one.
            case 1:
                message = recorder.context.getString(R.string.lobirec_nougat_error_set_media_projection);
                recorder.showError(message);
                break;
            case 2:
                message = recorder.context.getString(R.string.lobirec_nougat_error_denied_grant_permission);
                recorder.showError(message);
                break;
            case 8:
                message = recorder.context.getString(R.string.lobirec_nougat_error_use_other_app);
                recorder.showError(message);
                break;
            default:
                message = recorder.context.getString(R.string.lobirec_nougat_error_other);
                recorder.showError(message);
                break;
        }
    }

    @Override
    public void onFileSaved(String fileName, boolean finish) throws RemoteException {
        RecorderManager.getInstance().notifyFileSaved(fileName);
        // After the last file, signalled by finish being true, the manager's listener is cleared.
        if(finish) {
            RecorderManager.getInstance().setListener(null);
        }
    }
}
