/*
 * Real-name update contract that takes a raw JSONObject rather than a typed param; success carries
 * nothing, and failure carries a message.
 */
package com.garrorel.coralsdk.contract;

import org.json.JSONObject;

public interface ContractUpdateRealName {
    interface IPresenter {
        void doUpdateRealName(JSONObject object);

        void onViewDestroy(IView iView);
    }

    interface IView {
        void onUpdateRealNameSuccess();

        void onUpdateRealNameFailure(String msg);

    }
}
