package com.bz.devieceinfomod.bean;

/**
 * Receives the outcome of a request as text: a result or an error message.
 */
public interface ResultListener {

    void onSuccess(String result);

    void onError(String error);
}
