/*
 * Callback for a successful order cancellation; no failure callback is declared.
 */
package com.garrorel.coralsdk.contract;

public interface ContractOrder {
        void cancelOrderSuccess();

}
