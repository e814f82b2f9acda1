/*
 * Stand-in for the Facebook SDK 3 session states.
 */
package com.facebook;

public enum SessionState
{
	CREATED, OPENED, CLOSED
}
