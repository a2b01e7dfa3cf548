/*
 * Bus event that MessageFragment answers by reloading talkers with the read_with_member_id it
 * carries.
 */
package com.gallevia.wanxingren.message.event;

import com.gallevia.framework.bus.BusEvent;

public class LetterRefreshEvent extends BusEvent {

    public String read_with_member_id;

    public LetterRefreshEvent(String read_with_member_id) {
        this.read_with_member_id = read_with_member_id;
    }
}
