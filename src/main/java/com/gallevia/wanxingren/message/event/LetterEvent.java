/*
 * Bus event that carries one letter and the member record of its sender as public fields.
 */
package com.gallevia.wanxingren.message.event;

import com.gallevia.framework.bus.BusEvent;
import com.gallevia.wanxingren.login.response.LoginResponse;
import com.gallevia.wanxingren.message.response.LetterResponse;

public class LetterEvent extends BusEvent {

    public LoginResponse.Member sender;

    public LetterResponse message;


}
