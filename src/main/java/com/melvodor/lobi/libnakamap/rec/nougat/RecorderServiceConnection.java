/*
 * Handles the binding to the recording service. On connect it clears the recorder's connecting
 * flag, wraps the binder as the service interface, stores it on the recorder, and registers the
 * recorder's callback under this app's package name. A failed registration goes to
 * handleException, and a lost connection shows the generic error.
 */
package com.melvodor.lobi.libnakamap.rec.nougat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvodor.lobi.sdk.rec.R;

class RecorderServiceConnection implements ServiceConnection{

    final NougatRecorder recorder;

    RecorderServiceConnection(NougatRecorder recorder) {
        this.recorder = recorder;
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        recorder.connecting = false;
        recorder.service = IRecorderService.Stub.asInterface(service);
        try {
            recorder.service.registerCallback(recorder.context.getPackageName(), recorder.callback);
        } catch (RemoteException e) {
            recorder.handleException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        recorder.showError(recorder.context.getString(R.string.lobirec_nougat_error_other));
    }
}
