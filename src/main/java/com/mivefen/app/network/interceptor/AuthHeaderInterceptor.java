package com.mivefen.app.network.interceptor;

/**
 * The token header for the upload and download clients; the same header as HeaderInterceptor.
 */
public class AuthHeaderInterceptor extends HeaderInterceptor {
}
