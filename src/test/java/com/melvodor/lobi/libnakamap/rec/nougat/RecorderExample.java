/*
 * Runs as a plain program: main executes the single Robolectric test and exits with its outcome.
 * The test prints each stage of the recorder's life instead of asserting it, so the output can be
 * read as a walkthrough.
 */
package com.melvodor.lobi.libnakamap.rec.nougat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melvodor.lobi.libnakamap.rec.recorder.RecorderManager;
import com.melvodor.lobi.recorderservice.RecorderServiceBinder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The recorder library's example: the host registers the stand-in recording service, the app binds
 * it through NougatRecorder, and the service then reports prepare, two saved files and an error.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderExample {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(RecorderExample.class);
        // Each failure is printed with its stack trace to standard error; the exit status is 0
        // only when the test passed.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void example() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecorderServiceBinder service = new RecorderServiceBinder();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(NougatRecorder.ACTION_BIND_RECORDER).setPackage(NougatRecorder.RECORDER_PACKAGE),
                new ComponentName(NougatRecorder.RECORDER_PACKAGE, "RecorderService"), service);

        RecorderManager.getInstance().setListener(new RecorderManager.Listener() {
            @Override
            public void onFileSaved(String fileName) {
                System.out.println("listener: file saved " + fileName);
            }
        });

        NougatRecorder recorder = new NougatRecorder(app);
        recorder.bind();
        // Printed before the looper runs, while the service connection is still only requested;
        // the next print, after idle(), shows the state once the connection has been delivered.
        System.out.println("bind: connecting=" + recorder.connecting);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("connected: connecting=" + recorder.connecting + ", callback registered for " + service.getRegisteredPackageName());

        // Callback calls reach the recorder synchronously, so the state printed next already
        // reflects prepare without idling the looper.
        service.getCallback().prepare();
        System.out.println("prepare: state=" + recorder.state);
        service.getCallback().onFileSaved("clip-1.mp4", false);
        // clip-2 is flagged as the last file, so clip-3 after it is not passed to the listener and
        // prints nothing.
        service.getCallback().onFileSaved("clip-2.mp4", true);
        service.getCallback().onFileSaved("clip-3.mp4", false);
        // Error code 2 selects the denied-permission message, which is shown through the main
        // looper, hence the idle() before the toast text is read.
        service.getCallback().reportError(2);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("error shown: " + ShadowToast.getTextOfLatestToast());
    }
}
