/*
 * Contract for reporting a user's credit-earning action by user id, action type and action code.
 */
package com.evneto.util;

/**
 * 用户积分行为上报 (参数见 bean.UserIntegradeAction: 类型, 行为编号)
 */
public interface IUserCredit {

	void sumbUserAction(String userId, String actionType, String actionCode);
}
