/*
 * Request body for a subscription query, carrying original transaction ids in the very list the
 * caller passed.
 */
package com.peldafen.simplenativeuserpayment.bean;

import java.util.List;

public class GoogleQuerySubRead {
    private List<String> originalTransactionIds;

    public GoogleQuerySubRead(List<String> originalTransactionIds) {
        this.originalTransactionIds = originalTransactionIds;
    }
}
