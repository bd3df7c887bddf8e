/*
 * Callback through which an offer wall reports its state as an int code.
 */
package com.nd.dianjin.listener;

public interface OfferWallStateListener {

    /**
     * @param state
     *            状态码
     */
    void onOfferWallState(int state);

}
