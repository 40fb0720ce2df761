// A plain stand-in for the Facebook SDK's FacebookCallback, which cannot run here:
// receives the outcome of a Facebook sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
