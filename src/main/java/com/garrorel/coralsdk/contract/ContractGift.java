/*
 * Gift contract with two operations: loading the gift list, and getting or querying the code of
 * one gift. Each operation has its own success and failure callbacks. A code failure also passes
 * an Integer state along with the message.
 */
package com.garrorel.coralsdk.contract;

import com.garrorel.coralsdk.net.response.ResponseGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGift;

import java.util.List;

public interface ContractGift {
    interface IPresenter {
        void doLoadGiftList();

        void doGetOrQueryGiftCode(ResponseGift.Gift gift);

        void onViewDestroy(IView iView);
    }

    interface IView {
        void onLoadGiftListSuccessed(List<ResponseGift.Gift> listGift);

        void onLoadGiftListFailure(String errMsg);

        void onGetGiftCodeSuccess(ResponseGetOrQueryGiftCode gift);

        void onGetGiftCodeFailure(String errMsg, Integer codeState);
    }
}
