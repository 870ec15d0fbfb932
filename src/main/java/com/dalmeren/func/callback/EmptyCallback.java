/*
 * Marker interface with no methods; implementers take on no contract.
 */
package com.dalmeren.func.callback;

public interface EmptyCallback {
}
