/*
 * Loads the recharge records for the not-completed screen from the server and keeps them in a list
 * cache. A load first posts whatever is already cached, then requests fresh records. On success it
 * replaces the cache and posts the new list, and on failure it posts the error. doAction chooses
 * between posting the cache and running a load, and onViewDestroy detaches the view for both
 * paths.
 */
package com.garrorel.coralsdk.presenter;

import com.garrorel.coralsdk.contract.ContractRechargeRecord;
import com.garrorel.coralsdk.net.ApiManager;
import com.garrorel.coralsdk.net.ErrorInfo;
import com.garrorel.coralsdk.net.ResponseJsonUtils;
import com.garrorel.coralsdk.net.callback.ApiCallback;
import com.garrorel.coralsdk.net.response.ResponseRechargeRecord;
import com.garrorel.coralsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenterRechargeRecordNoComplete implements ContractRechargeRecord.IPresenter {

    /**
     * Starts as an empty list and is only ever replaced by new lists, so it is never null within
     * this class.
     */
    private List<ResponseRechargeRecord.RechargeRecord> listCache = new ArrayList<>();
    private ContractRechargeRecord.IView view = null;

    public PresenterRechargeRecordNoComplete(ContractRechargeRecord.IView view){
        this.view = view;
    }


    /**
     * The current cache is shown before the request starts. After a successful load the view
     * therefore gets onActionSuccess twice: once with the old list and then with the new one.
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

        // This request takes no parameters; the records come back as a ResponseRechargeRecord.
        ApiManager.getInstance().doGetRechargeRecordList(new ApiCallback<ResponseRechargeRecord>() {
            @Override
            protected ResponseRechargeRecord handlerDataParse(String apiRequestResult) throws Exception {
                return ResponseJsonUtils.parseResponseRechargeRecordJson(apiRequestResult);
            }

            @Override
            protected void onApiRequestSuccessed(ResponseRechargeRecord response) {
                // The new records go into a new list, so the instance the view may still be reading
                // on the UI thread is not changed under it.
                listCache = new ArrayList<>(response.getListRechargeRecord());

                if(view != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(view != null){
                                // listCache is read when the task runs, not when it is posted, so
                                // a second load that finishes first may already have replaced it.
                                view.onActionSuccess(listCache);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onApiRequestFailure(final ErrorInfo errorInfo) {
                // The cache is left unchanged on failure, so the last good list is still available
                // to a later cached call.
                if(view != null){
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(view != null){
                                view.onActionFailure(errorInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void doAction(boolean isUseCache) {

        // Because listCache is never null, this branch is taken whenever isUseCache is true, and
        // the server is contacted only when isUseCache is false.
        if(isUseCache && listCache != null){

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
