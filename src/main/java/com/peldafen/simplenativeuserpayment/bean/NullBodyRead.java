/*
 * Empty request body for gateway calls that send no fields.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class NullBodyRead {
}
