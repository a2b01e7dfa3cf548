/*
 * Serializable holder for the other party's nickname, avatar and member id plus both artist flags,
 * passed in an Intent extra to open a conversation.
 */
package com.gallevia.wanxingren.message.contract.model;

import java.io.Serializable;

public class LetterOtherInfo implements Serializable {
    public String nickname;
    public String avatar;
    public String memberId;
    public boolean isArtist;
    public boolean meIsArtist;

    public LetterOtherInfo(String nickname, String avatar, String memberId) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.memberId = memberId;
    }
}
