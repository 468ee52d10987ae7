/*
 * Serves recharge records for the completed-records screen from a list held in memory. Both
 * branches of doAction post that list to the view on the UI thread, and neither makes a request.
 * onViewDestroy clears the view so that queued posts skip it.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractRechargeRecord;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenterRechargeRecordComplete implements ContractRechargeRecord.IPresenter{

    /**
     * Starts as an empty list; this class only passes it to the view and never changes it.
     */
    private List<ResponseRechargeRecord.RechargeRecord> listCache = new ArrayList<>();
    private ContractRechargeRecord.IView view = null;
    private boolean isAlreadyFirstLoadComplete = false;

    public PresenterRechargeRecordComplete(ContractRechargeRecord.IView view){
        this.view = view;
    }


    /**
     * Posts the current cache to the view without contacting the server.
     */
    private void doLoadCompleteRecordList(){

        if(view != null){
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(view != null){
                        view.onActionSuccess(listCache);
                    }
                }
            });
        }
    }

    @Override
    public void doAction(boolean isUseCache) {

        // Cached data is used only when the caller asks for it and the first-load flag is true;
        // otherwise the same post happens through doLoadCompleteRecordList.
        if(isUseCache && isAlreadyFirstLoadComplete){
            if(view != null){
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(view != null){
                            view.onActionSuccess(listCache);
                        }
                    }
                });
            }

        }else{
            doLoadCompleteRecordList();
        }
    }



    @Override
    public void onViewDestroy(ContractRechargeRecord.IView destroyedView) {
        this.view = null;
    }
}
