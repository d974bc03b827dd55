/*
 * Holds only the "go_back" marker string; the class has no other members.
 */
package com.torvenix.sdk.dialog;

/**
 * 注册页面的标记: LoginDailog 以它判断是否从注册页返回
 */
public class RegisterDailog {
	public static final String GO_BACK = "go_back";
}
