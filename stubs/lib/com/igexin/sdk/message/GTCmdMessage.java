// Stand-in for the GeTui push SDK's GTCmdMessage: the result of a push command; the app only logs it,
// and it issues no commands, so none is ever sent.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
