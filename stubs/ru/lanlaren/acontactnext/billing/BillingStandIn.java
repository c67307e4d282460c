// Stand-in for the app store's billing: no product is ever bought, every product answers unpaid.
package ru.lanlaren.acontactnext.billing;

public final class BillingStandIn {

    private BillingStandIn() {
    }

    public static boolean isPurchased(String sku) {
        return false;
    }
}
