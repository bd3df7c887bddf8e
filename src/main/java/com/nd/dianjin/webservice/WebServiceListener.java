/*
 * Callback for one request: state is a status code, and result is an act-specific value or null.
 */
package com.nd.dianjin.webservice;

public abstract class WebServiceListener<T>  {
	public abstract void onResponse(int state, T result);
	
}
