/*
 * Volley disk cache that answers lookups only when the device has no network, so with a connection
 * every request counts as a cache miss.
 */
package com.dradelor.base.http;

import com.android.volley.toolbox.DiskBasedCache;
import com.dradelor.util.NetworkState;

import java.io.File;

public class NewsDiskBasedCache extends DiskBasedCache {
	public NewsDiskBasedCache(File rootDirectory) {
		super(rootDirectory);
	}
	
	public NewsDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
	}

	@Override
	public synchronized Entry get(String key) {
		Entry entry = null;

		// put is inherited unchanged, so responses are still written while online and become
		// readable once the network drops.
		if (!NetworkState.networkIsAvaliable()) {
			entry = super.get(key);
		}
		
		return entry;
	}
}
