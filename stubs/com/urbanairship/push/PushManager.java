/*
 * Stand-in for the Urban Airship 2.x PushManager, which no registry here serves. With no push
 * server it makes one random push id (APID) for this install and keeps it; nothing is sent.
 */
package com.urbanairship.push;

import java.util.UUID;

public class PushManager {
	private static PushManager shared;
	private final String apid = UUID.randomUUID().toString();

	public static synchronized PushManager shared() {
		if (shared == null) {
			shared = new PushManager();
		}
		return shared;
	}

	public String getAPID() {
		return apid;
	}
}
