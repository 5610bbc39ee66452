/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): hears the connection end (a()) or set up (a(h_2)).
 */
package com.android.billingclient.api;

public interface f_2 {
    void a();

    void a(h_2 billingResult);
}
