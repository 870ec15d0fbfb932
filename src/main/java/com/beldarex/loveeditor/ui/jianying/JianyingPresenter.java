/*
 * Fetches share info and paged template lists from ApiV2 through the header Retrofit instance and
 * reports the results to JianyingView. Each call builds an Rx chain that turns a non-200 state
 * into an exception. The chain is composed with BaseTransformer.io2ui and
 * rxSwitcher.injectSwitcher, then hands the data or the error to the view.
 */
package com.beldarex.loveeditor.ui.jianying;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.AEBean;
import com.library.common.data.PageInfo;
import com.library.common.data.ShareInfo;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;

import io.reactivex.functions.Function;

import org.json.JSONObject;

public class JianyingPresenter extends BasePresenter<JianyingView> {


    public JianyingPresenter(JianyingView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    public void getShareInfo() {
        ApiV2 apiV2 = RetrofitHelper.getHeaderRetrofit().create(ApiV2.class);
        // The request body is an empty JSON object.
        apiV2.getShareInfo(new JsonRequestBody("{}"))
                .map(new Function<BaseResponse<ShareInfo>, ShareInfo>() {

                    @Override
                    public ShareInfo apply(BaseResponse<ShareInfo> response) throws Exception {
                        if (response.getState() != 200) {
                            throw new IllegalStateException("分享信息获取失败");
                        }
                        return response.getData();
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<ShareInfo>() {
                    @Override
                    public void onNext(ShareInfo shareInfo) {
                        view.onShareInfoObtain(shareInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors go only to SimpleObserver's own handling. The view is never told,
                        // so the fragment's shareInfo stays null.
                        super.onError(throwable);
                    }
                });
    }

    public void getJianyingList(int index) {
        // JSONObject.put throws the checked JSONException, so the chain is built inside this try
        // block. A failure here only prints the stack trace, and the view gets no callback.
        try {
            JSONObject json = new JSONObject();
            // Page size is fixed at 20. The index the fragment sends starts at 1 for the first
            // page.
            json.put("PageNumber", index).put("PageSize", 20);

            RetrofitHelper.getHeaderRetrofit()
                    .create(ApiV2.class)
                    .getJianyingList(new JsonRequestBody(json.toString()))
                    .map(new Function<BaseResponse<PageInfo<AEBean>>, PageInfo<AEBean>>() {
                        @Override
                        public PageInfo<AEBean> apply(BaseResponse<PageInfo<AEBean>> response) throws Exception {
                            if (response.getState() != 200) {
                                // The message carries both the state and the server msg, and
                                // reaches the view as errorMsg through onFailed.
                                throw new IllegalStateException("response code : " + response.getState() + "    msg : " + response.getMsg());
                            }
                            return response.getData();
                        }
                    })
                    .compose(rxSwitcher.<PageInfo<AEBean>>injectSwitcher())
                    .compose(BaseTransformer.<PageInfo<AEBean>>io2ui())
                    .subscribe(new SimpleObserver<PageInfo<AEBean>>() {
                        @Override
                        public void onNext(PageInfo<AEBean> aePageInfo) {
                            view.onSuccess(aePageInfo);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Code -1 marks every failure from this chain, whether it comes from
                            // the network, the mapping or the server state.
                            view.onFailed(-1, throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
