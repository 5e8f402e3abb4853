package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 账户实体类 (t_account), the bean of SessionDao.
 *
 * Nothing in the app reads or writes this table yet. It has one column, the account id (the
 * "account" preference that DeviceVO.userId also holds), because SQLHelper cannot build a
 * CREATE TABLE without any column.
 */
public class SessionVO implements Serializable {
	private static final long serialVersionUID = -5873442162940385212L;

	private String userId;
}
