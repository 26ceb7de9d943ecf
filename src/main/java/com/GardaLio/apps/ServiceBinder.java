/*
 * Hands back the service object itself, so a client bound in the same process calls its methods
 * directly.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.os.Binder;

/**
 * Binder that hands a local client the service it belongs to.
 */
class ServiceBinder
extends Binder
{
	private final Service service;

	/**
	 * @param service The bound service.
	 */
	ServiceBinder (Service service) {
		this.service = service;
	}

	final Service getService () {
		return service;
	}
}
