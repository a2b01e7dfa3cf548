// Stand-in for the GeTui push SDK's GTTransmitMessage: a transmitted (pass-through) message's payload.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) { this.payload = payload; }

    public byte[] getPayload() { return payload; }
}
