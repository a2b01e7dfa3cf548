/*
 * Request payload for a nickname. rename_card is optional and stays null unless setRename_card is
 * called after construction.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class UpNickNameRequest extends RequestData{
    public String nickname;

    public UpNickNameRequest(String nickname) {
        this.nickname = nickname;
    }

    public String rename_card;

    public void setRename_card(String rename_card) {
        this.rename_card = rename_card;
    }
}
