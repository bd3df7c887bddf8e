/*
 * Checks that ConnectionWrapper.openURL works on a plain thread without a Looper, and that the
 * callback receives the response stream.
 */
package com.nd.dianjin.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConnectionWrapperTest extends StandInTest {

    /** A thread without a looper sends the whole request, as ConnectionThread does, and waits for the answer. */
    @Test
    public void threadWithoutLooperSendsTheRequest() throws Exception {
        ServiceRequest request = new ServiceRequest(RuntimeEnvironment.getApplication());
        // The array carries the callback's result out of the thread; join makes it visible here.
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> new ConnectionWrapper(RuntimeEnvironment.getApplication()).openURL(
                server.address(), new ConnectionWrapper.ConnectionInterface() {
                    public void onResponse(InputStream responseStream) {
                        result[0] = responseStream;
                    }

                    public void onError(ConnectionWrapper.ErrorType errorType) {
                        result[0] = errorType;
                    }
                }, request));
        thread.start();
        thread.join();
        // A new ServiceRequest is answered with 1001, and only one request was made.
        assertEquals(Collections.singletonList("1/1001"), server.answers);
        // Even an error code arrives as a stream in onResponse, not through onError.
        assertTrue(result[0] instanceof InputStream);
    }
}
