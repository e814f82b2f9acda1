package com.melvodor.lobi.libnakamap.rec.nougat;

import com.melvodor.lobi.libnakamap.rec.nougat.RecorderCallback;

// The recording service, which another app provides.
interface IRecorderService {
    void registerCallback(String packageName, RecorderCallback callback);
}
