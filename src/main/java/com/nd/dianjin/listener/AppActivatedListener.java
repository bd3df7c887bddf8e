package com.nd.dianjin.listener;

/**
 * Callback for the activation of an installed offer app, with a result code and the reward.
 */
public interface AppActivatedListener {

    /**
     * @param code
     *            7 when rewarded, 8 when not
     * @param money
     *            the reward
     */
    void onAppActivatedResponse(int code, Float money);

}
