// Stand-in for the Play Billing Library's QueryProductDetailsResult: the product details found by
// BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = Collections.unmodifiableList(productDetailsList);
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
