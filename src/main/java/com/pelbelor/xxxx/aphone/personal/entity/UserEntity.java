package com.pelbelor.xxxx.aphone.personal.entity;

import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user as the server returns it (request 2), kept by OauthApplicationLike.loginUser.
 * The same entity carries the phone, code and requestType of the phone/code/password requests.
 */
public class UserEntity implements Serializable {

    public long user_id;
    public String real_name;
    public String nick_name;
    public String avatar_url;
    public String phone;
    public String password;
    /**
     * The SMS verification code, as confirmed by request 4.
     */
    public String code;
    /**
     * What the SMS code is asked for (1 register, 2 reset password, 3 change phone, 6 bind, 15 login).
     */
    public int requestType;
    /**
     * Seconds since the epoch.
     */
    public long birthday;
    public String birthday_str;
    public int age;
    public String constellation;
    /**
     * Copied from the English book by OwnApplicationLike.getUserInfo.
     */
    public int exercise_type;
    public int book_type;
    /**
     * The user's chosen book per subject.
     */
    public List<NewUserBookInfoEntity> books;
    public ClassInfo class_info;
    public UserMemberEntity memberInfo;

    public static class ClassInfo implements Serializable {
        public int class_id;
        public int class_no;
        public String class_name;
        public String school_name;
        public List<TeacherInfo> teachers;
    }

    public static class TeacherInfo implements Serializable {
        public int subject_id;
        public String teacher_name;
    }
    public List<com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity> abcMemberInfo;
}
