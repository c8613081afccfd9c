/*
 * Login callback with empty default methods; subclasses override only the outcomes they need.
 */
package com.talvirio.overseas.center.sdk.listener;

public class LoginUCListener {

    public void onSuccess(int loginMode, String data) {

    }

    public void onFailure() {

    }

    public void onCancel() {

    }

}
