/*
 * Stand-in for the aggregated sign-in and billing SDK's adapter factory interface (outside code):
 * a channel's AdapterFactory hands out its five parts.
 */
package com.belsanex.cn.ganga.base;

public interface IAdapterFactory {

	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
