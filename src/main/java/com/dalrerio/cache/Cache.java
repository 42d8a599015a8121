/*
 * Contract for reading an entry from the local cache or from the network.
 */
package com.dalrerio.cache;

public interface Cache {
	
	public Object getFromCache();
	
	public Object getFromRemote();
}
