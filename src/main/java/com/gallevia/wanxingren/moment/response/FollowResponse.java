/*
 * Response holding a nested me object that carries followed_members_count.
 */
package com.gallevia.wanxingren.moment.response;

import com.gallevia.framework.datatype.response.BaseResponse;

public class FollowResponse extends BaseResponse {
    public MeResponse me;

    public class MeResponse extends BaseResponse {
        public int followed_members_count;
    }
}
