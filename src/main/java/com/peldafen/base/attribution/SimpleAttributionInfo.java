/*
 * Attribution details of the install: network, campaign, ad group and creative, fixed at
 * construction and with no getters.
 */
package com.peldafen.base.attribution;

public class SimpleAttributionInfo {
    private String network;
    private String campaign;
    private String adgroup;
    private String creative;

    public SimpleAttributionInfo(String network, String campaign, String adgroup, String creative) {
        this.network = network;
        this.campaign = campaign;
        this.adgroup = adgroup;
        this.creative = creative;
    }
}
