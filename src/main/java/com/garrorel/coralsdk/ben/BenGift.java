/*
 * Keeps one static flag that tells whether the gift list, on its first load, holds at least one
 * gift in the not-yet-claimed state. firstLoadGiftList builds a gift presenter with an anonymous
 * view and starts the load. The success callback scans the gifts and raises the flag. Every other
 * callback does nothing, so a failed load leaves the flag as it was.
 */
package com.garrorel.coralsdk.ben;

import com.garrorel.coralsdk.contract.ContractGift;
import com.garrorel.coralsdk.net.response.ResponseGetOrQueryGiftCode;
import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.presenter.PresenterGift;

import java.util.List;

/***
 * 礼包数据管理
 */
public class BenGift {
    /******************* 外部可能需要用到了数据 *******************/
    private static boolean isExistGetableGift = false;//初次加载礼包信息，是否存在可领取的礼包，false 无可领取礼包

    /******************* GET && SET *******************/

    public static boolean isExistGetableGift() {
        return isExistGetableGift;
    }

    public static void setIsExistGetableGift(boolean isExistGetableGift) {
        BenGift.isExistGetableGift = isExistGetableGift;
    }

    /******************* 初次加载礼包列表 *******************/
    public static void firstLoadGiftList() {
        PresenterGift presenterGift = new PresenterGift(new ContractGift.IView() {
            @Override
            public void onLoadGiftListSuccessed(List<ResponseGift.Gift> listGift) {
                // A null or empty list leaves the flag unchanged.
                if (listGift != null && listGift.size() > 0) {
                    for (ResponseGift.Gift gift : listGift) {
                        // 状态 0 表示可领取
                        if (gift.getState() == ResponseGift.Gift.STATUS_NO_GET) {
                            // This method only raises the flag; it stays true until
                            // setIsExistGetableGift(false) is called.
                            setIsExistGetableGift(true);
                            // One claimable gift is enough, so the scan stops at the first one.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onLoadGiftListFailure(String errMsg) {
                //No need deal
            }

            @Override
            public void onGetGiftCodeSuccess(ResponseGetOrQueryGiftCode gift) {
                //No need deal
            }

            @Override
            public void onGetGiftCodeFailure(String errMsg, Integer state) {
                //No need deal
            }
        });
        presenterGift.doLoadGiftList();
    }

}
