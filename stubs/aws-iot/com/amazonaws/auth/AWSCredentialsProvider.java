/*
 * Stand-in (stubs/) for the AWS SDK's credentials provider type: the realtime client passes the
 * sign-in stand-in AWSMobileClient as one. It carries nothing; the broker on this machine needs no
 * signed credentials.
 */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
