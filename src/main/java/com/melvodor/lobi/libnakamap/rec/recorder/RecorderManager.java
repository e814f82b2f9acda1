/*
 * A single process-wide instance holds at most one listener at a time. A save reported while none
 * is set is dropped. Both methods lock the instance, so the listener is called under that lock and
 * cannot be swapped in the middle of a call.
 */
package com.melvodor.lobi.libnakamap.rec.recorder;

/**
 * Hands the files that the recorder saves to the app's listener.
 */
public class RecorderManager {

    public interface Listener {
        void onFileSaved(String fileName);
    }

    private static final RecorderManager INSTANCE = new RecorderManager();

    private Listener listener;

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null stops further deliveries.
     */
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void notifyFileSaved(String fileName) {
        if (listener != null) {
            listener.onFileSaved(fileName);
        }
    }
}
