/*
 * Empty interface with no methods; implementing it only adds a type.
 */
package com.norrerex.uisdk.interfaces;

public interface Flag {
}
