/*
 * Robolectric tests of NougatRecorder against a RecorderServiceBinder that is registered as the
 * recorder service. Each test goes through bind(), which connects the recorder to that service and
 * hands back the callback the recorder registered with it. The tests then drive that callback with
 * prepare, reportError and onFileSaved, or drive the recorder's connection directly. They check
 * the recorder's state, its unbinding, the toast it shows and what RecorderManager's listener
 * receives.
 */
package com.melvodor.lobi.libnakamap.rec.nougat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melvodor.lobi.libnakamap.rec.recorder.RecorderManager;
import com.melvodor.lobi.recorderservice.RecorderServiceBinder;
import com.melvodor.lobi.sdk.rec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NougatRecorderTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final RecorderServiceBinder service = new RecorderServiceBinder();
	private NougatRecorder recorder;

	/**
	 * Maps an intent with NougatRecorder's bind action and package to the fake service, so
	 * Robolectric's bindService connects to it. The connection is delivered on the main looper, so
	 * idle() must run before the service holds the recorder's callback.
	 */
	private RecorderCallback bind()
	{
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(NougatRecorder.ACTION_BIND_RECORDER).setPackage(NougatRecorder.RECORDER_PACKAGE),
				new ComponentName(NougatRecorder.RECORDER_PACKAGE, "RecorderService"), service);
		recorder = new NougatRecorder(app);
		recorder.bind();
		idle();
		return service.getCallback();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs pending main-looper work first, so any toast posted from a callback is shown before its
	 * text is compared with the string resource.
	 */
	private void assertToast(int id)
	{
		idle();
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindRegistersTheCallbackAndADropShowsTheError()
	{
		bind();
		assertEquals(app.getPackageName(), service.getRegisteredPackageName());
		assertFalse(recorder.connecting);
		// Calling onServiceDisconnected directly simulates the service dropping; the recorder must
		// then show the generic error message.
		recorder.connection.onServiceDisconnected(null);
		assertToast(R.string.lobirec_nougat_error_other);
	}

	@Test
	public void prepareUntilAnActivityIsDestroyed() throws Exception
	{
		bind().prepare();
		assertEquals(NougatRecorder.State.PREPARED, recorder.state);
		// Destroying any activity, not only one the recorder knows of, must send the recorder back
		// to IDLE and unbind its connection, which the shadow application records.
		Robolectric.buildActivity(Activity.class).setup().destroy();
		assertEquals(NougatRecorder.State.IDLE, recorder.state);
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(recorder.connection));
	}

	@Test
	public void reportErrorShowsTheMessageForTheCode() throws Exception
	{
		RecorderCallback callback = bind();
		// Codes and expected messages are paired by index: 1 gives the media projection message, 2
		// the denied permission message, 8 the other-app message and 5 the generic one.
		int[] codes = { 1, 2, 8, 5 };
		int[] ids = { R.string.lobirec_nougat_error_set_media_projection, R.string.lobirec_nougat_error_denied_grant_permission,
				R.string.lobirec_nougat_error_use_other_app, R.string.lobirec_nougat_error_other };
		for (int i = 0; i < codes.length; i++)
		{
			callback.reportError(codes[i]);
			assertToast(ids[i]);
		}
	}

	@Test
	public void savedFilesReachTheListenerUntilTheLast() throws Exception
	{
		final List<String> saved = new ArrayList<String>();
		RecorderManager.getInstance().setListener(new RecorderManager.Listener()
		{
			public void onFileSaved(String fileName)
			{
				saved.add(fileName);
			}
		});
		RecorderCallback callback = bind();
		// The file flagged true is the last one delivered: c.mp4 comes after it and never reaches
		// the listener, so the list stops at b.mp4.
		callback.onFileSaved("a.mp4", false);
		callback.onFileSaved("b.mp4", true);
		callback.onFileSaved("c.mp4", false);
		assertEquals(Arrays.asList("a.mp4", "b.mp4"), saved);
	}
}
