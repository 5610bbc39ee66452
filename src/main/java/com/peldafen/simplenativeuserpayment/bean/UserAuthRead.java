package com.peldafen.simplenativeuserpayment.bean;

/**
 * The session token travels in the request header, so the body is empty.
 */
public class UserAuthRead {
}
