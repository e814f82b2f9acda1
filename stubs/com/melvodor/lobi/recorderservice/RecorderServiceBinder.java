/*
 * Stand-in for the recording service of another app (the host's part): a Binder that keeps the
 * package name and callback registered with it, so that the host can drive the callback.
 */
package com.melvodor.lobi.recorderservice;

import com.melvodor.lobi.libnakamap.rec.nougat.IRecorderService;
import com.melvodor.lobi.libnakamap.rec.nougat.RecorderCallback;

public class RecorderServiceBinder extends IRecorderService.Stub
{
	private String registeredPackageName;
	private RecorderCallback callback;

	@Override
	public void registerCallback(String packageName, RecorderCallback callback)
	{
		this.registeredPackageName = packageName;
		this.callback = callback;
	}

	public String getRegisteredPackageName()
	{
		return registeredPackageName;
	}

	public RecorderCallback getCallback()
	{
		return callback;
	}
}
