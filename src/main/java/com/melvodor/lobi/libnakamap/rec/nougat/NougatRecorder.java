package com.melvodor.lobi.libnakamap.rec.nougat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.melvodor.lobi.sdk.rec.R;

/**
 * Records through the recording service of another app (Android 7 and later): binds it, registers
 * a callback, and follows the state and errors that the service reports.
 */
public class NougatRecorder {

    /** The app that holds the recording service, and the intent that its service answers to. */
    public static final String RECORDER_PACKAGE = "com.melvodor.lobi.recorder";
    public static final String ACTION_BIND_RECORDER = "com.melvodor.lobi.libnakamap.rec.nougat.BIND_RECORDER";

    public enum State {
        IDLE,
        PREPARED
    }

    final Application context;
    final RecorderCallbackImpl callback;
    final RecorderServiceConnection connection;
    boolean connecting;
    IRecorderService service;
    State state = State.IDLE;

    /**
     * Registered once the service reports prepare. When an activity goes away, the recorder lets
     * the service go and stops listening.
     */
    final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            context.unregisterActivityLifecycleCallbacks(this);
            context.unbindService(connection);
            service = null;
            state = State.IDLE;
        }
    };

    public NougatRecorder(Context context) {
        this.context = (Application) context.getApplicationContext();
        this.callback = new RecorderCallbackImpl(this);
        this.connection = new RecorderServiceConnection(this);
    }

    /**
     * Binds the recording service. connecting stays true until the connection is made, and is
     * false again when the service cannot be bound.
     */
    public void bind() {
        connecting = true;
        if (!context.bindService(new Intent(ACTION_BIND_RECORDER).setPackage(RECORDER_PACKAGE), connection, Context.BIND_AUTO_CREATE)) {
            connecting = false;
        }
    }

    void handleException(RemoteException e) {
        e.printStackTrace();
        showError(context.getString(R.string.lobirec_nougat_error_other));
    }

    /** Binder calls come on other threads: the message is shown on the main thread. */
    void showError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
