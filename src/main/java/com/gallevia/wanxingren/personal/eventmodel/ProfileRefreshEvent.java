/*
 * Bus event with no fields; MyFragment reloads its web page when one arrives.
 */
package com.gallevia.wanxingren.personal.eventmodel;

import com.gallevia.framework.bus.BusEvent;

public class ProfileRefreshEvent extends BusEvent {
}
