// Stand-in for the app store's billing: every product answers unpaid; only test code marks one as paid.
package ru.lanlaren.acontactnext.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {

    private static final Set<String> purchased = new HashSet<String>();

    private BillingStandIn() {
    }

    public static boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /**
     * For tests only (same package under src/test): marks a product as paid or unpaid.
     */
    static void setPurchased(String sku, boolean paid) {
        if (paid)
            purchased.add(sku);
        else
            purchased.remove(sku);
    }
}
