package com.fenriza.cloud.domain;

import java.io.Serializable;

/**
 * Gson model for the data of the login answers (login_wap, wap_third_login). No caller reads a
 * field of it: the login page's callback, then get_userinfo, bring the user.
 */
public class UseResponse implements Serializable {
}
