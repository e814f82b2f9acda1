/*
 * Checks that the security plugin returns an empty cert value before initSecurity and a non-empty
 * one afterwards that changes with both the token and the open ID. It also checks that
 * detectAppFalsification with both flags true neither finishes the activity nor shows a toast.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import nmss.app.NmssSa;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnityPluginZalvovanSecurityTest extends PluginTestCase
{
	@Test
	public void certFollowsOpenIdAndTokenAndIntactAppKeepsRunning()
	{
		NmssSa.getInstObj().run(null);
		UnityPluginZalvovanSecurity.create();
		// Before initSecurity has been called, the cert value for any token is the empty string.
		assertEquals("", UnityPluginZalvovanSecurity.getCertValue("tok1"));

		UnityPluginZalvovanSecurity.initSecurity("open1", "v", "d");
		String cert = UnityPluginZalvovanSecurity.getCertValue("tok1");
		assertFalse(cert.isEmpty());
		assertNotEquals(cert, UnityPluginZalvovanSecurity.getCertValue("tok2"));
		UnityPluginZalvovanSecurity.initSecurity("open2", "v", "d");
		assertNotEquals(cert, UnityPluginZalvovanSecurity.getCertValue("tok1"));

		UnityPluginZalvovanSecurity.detectAppFalsification(true, true);
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}
}
