package com.peldafen.simplenativeuserpayment.inter;

import com.google.gson.JsonElement;

/**
 * Turns the data of a successful gateway answer into the call's result.
 */
public interface ResponseParser {
    Object parse(JsonElement in);
}
