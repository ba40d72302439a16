/*
 * Empty GenericResponse implementation with no fields, so it carries no response data.
 */
package com.norrerex.apisdk.network.response;

public class BareGenericResponse implements GenericResponse {
    // Marker class
}
