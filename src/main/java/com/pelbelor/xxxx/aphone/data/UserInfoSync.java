package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Fetches the logged-in user again (request 2, then the member account, request 60) and stores
 * it as the logged-in user. Does nothing when nobody is logged in; a failed request keeps the
 * stored user.
 */
public class UserInfoSync {

    public static void loadUserInfo() {
        if (!OauthApplicationLike.isLogin()) {
            return;
        }
        RequestSender.send(RequestFactory.create(2), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if (!result.getR() || !(result.getT() instanceof UserEntity)) {
                    return;
                }
                final UserEntity user = (UserEntity) result.getT();
                // Until the member account arrives, the user keeps the one stored before.
                user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
                OwnApplicationLike.loginUser(user);
                RequestSender.send(RequestFactory.create(60, 1), new RequestCallback() {
                    @Override
                    public void onSuccess(Request2 request, AbsResult result) {
                        if (result.getR() && result.getT() instanceof UserMemberEntity) {
                            user.memberInfo = (UserMemberEntity) result.getT();
                            OwnApplicationLike.loginUser(user);
                        }
                    }

                    @Override
                    public void onFailure(Request2 request, String msg) {
                    }
                });
            }

            @Override
            public void onFailure(Request2 request, String msg) {
            }
        });
    }
}
