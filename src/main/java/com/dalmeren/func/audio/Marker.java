/*
 * Empty interface that declares no methods for implementers.
 */
package com.dalmeren.func.audio;

public interface Marker {
	
}
