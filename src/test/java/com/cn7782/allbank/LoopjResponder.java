/*
 * A Robolectric shadow for the response handler's inner ResponderHandler. It intercepts the
 * constructor, stores the handler in a strong field, then runs the real constructor with the same
 * argument.
 */
package com.cn7782.allbank;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4's ResponderHandler keeps the response handler only through a WeakReference, so a
 * garbage collection between the answer and its delivery on the main thread drops the callback
 * (android-async-http issue #453, fixed upstream in 1.4.5). This shadow also keeps it strongly,
 * for as long as the ResponderHandler (held by its queued messages) lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class LoopjResponder {

	@RealObject
	private Object real;
	/**
	 * Only ever written, never read: the field exists so the handler stays reachable for as long
	 * as this shadow does.
	 */
	@SuppressWarnings("unused")
	private AsyncHttpResponseHandler responder;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
		// The real constructor still runs with the same argument, so the object's own fields are
		// set as usual. The raw Class cast fits the wildcard type that getClass() returns.
		Shadow.invokeConstructor((Class) real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
