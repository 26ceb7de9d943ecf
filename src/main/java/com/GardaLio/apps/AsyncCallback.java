/*
 * A background read that the player screen can cancel while it runs.
 */
package com.GardaLio.apps;

/**
 * A background task that can be cancelled.
 */
interface AsyncCallback
{
	boolean cancel (boolean mayInterruptIfRunning);
}
