/*
 * Callbacks reporting product info results, a user-detail load result, and an app activity info
 * update.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.library.paymentcore.data.ProductInfo;

import java.util.List;

public interface VipView extends BaseView {

    void onProductsInfo(boolean success, List<ProductInfo> productList);

    void onUserDetailResult(boolean success);

    void onAppActivityInfoUpdate();
}
