package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The new PIN (encrypted) of a verified forgotten-PIN request.
 */
public class SetPinForForgettingPinRequest {
    public String request_id;
    public String new_pin;
}
