package com.melvodor.lobi.libnakamap.rec.nougat;

// Calls from the recording service back to the app.
interface RecorderCallback {
    void prepare();
    void reportError(int error);
    void onFileSaved(String fileName, boolean finish);
}
