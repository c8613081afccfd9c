/*
 * Payment result callbacks: success carries a PayFKBean, while cancel-or-error and failure carry
 * nothing.
 */
package com.talvirio.overseas.center.sdk.listener;

import com.talvirio.overseas.center.sdk.bean.PayFKBean;

public interface PayListener {

    void onPaysSuccess(PayFKBean fkBean);

    void onPaysCancelOrError();

    void onPaysFailure();
}
