package com.norrerex.apisdk.network.response;

/**
 * Marker interface for API responses
 */
public interface GenericResponse {
    // Marker interface
}
