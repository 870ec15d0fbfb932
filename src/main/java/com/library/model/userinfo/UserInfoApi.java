/*
 * Relative endpoint paths for the user-info service, kept as constants so request code resolves
 * them through a URL helper. Each path names one server operation: reading your own or another
 * user's core profile or details, updating nickname, gender, address or avatar, binding a phone,
 * or searching users.
 */
package com.library.model.userinfo;

public interface UserInfoApi {

    /**
     * 获取我的用户信息
     */
    String GET_MY_USER_INFO = "/UserInfo/UserPersonalCoreAsync";

    /**
     * 获取他人用户信息
     */
    String GET_OTHER_USER_INFO = "/UserInfo/UserGuestCoreAsync";

    /**
     * 修改昵称
     */
    String UPDATE_NICKNAME = "/UserInfo/UpdateNicknameAsync";

    /**
     * 修改性别
     */
    String UPDATE_GENDER = "/UserInfo/UpdateGenderAsync";

    /**
     * 通过手机号验证码绑定手机号
     */
    String BIND_PHONE = "/UserInfo/BindPhoneAsync";

    /**
     * 通过一键登录的token绑定手机号
     */
    String BIND_PHONE_WITH_ONE_LOGIN = "/UserInfo/BindPhoneByQuickAsync";

    /**
     * 更新用户地址到服务器
     */
    String UPDATE_ADDRESS = "/UserInfo/UpdateAddressAsync";

    /**
     * 获取用户的详细信息
     */
    String GET_USER_DETAIL = "/UserInfo/GetUserDetail";

    /**
     * 更新头像
     */
    String UPDATE_AVATAR = "/UserInfo/UpdateHeadimageAsync";

    /**
     * 搜索朋友
     */
    String SEARCH_USER = "/UserInfo/SearchUsersListAsync";
}
