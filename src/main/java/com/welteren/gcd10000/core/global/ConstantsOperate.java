/*
 * Holds the numeric command codes sent to devices and the string action names used for their
 * results. Codes 2000 to 2004 set unlock, gate, door, camera and relay; codes 10100 to 10104 query
 * or control the OXT unit. Each RET_ action matches a command code by name.
 */
package com.welteren.gcd10000.core.global;

public class ConstantsOperate {
	/**
	 * Command ids; the two groups use separate ranges, so a new code must not reuse a value from
	 * either block.
	 */
	public static class eZWP2P_CMD {
		public static final int eZWP2P_CMD_SET_UNLOCK = 2000;
		public static final int eZWP2P_CMD_SET_UNGATE = 2001;
		public static final int eZWP2P_CMD_SET_DOOR = 2002;
		public static final int eZWP2P_CMD_SET_CAM = 2003;
		public static final int eZWP2P_CMD_SET_relay = 2004;

		/**
		 * OXT commands start a second range at 10100, so they stay apart from the set commands
		 * above.
		 */
		public static final int eZWP2P_CMD_GET_OXT_VERSION = 10100;
		public static final int eZWP2P_CMD_GET_OXT_LED_STATUS = 10101;
		public static final int eZWP2P_CMD_OXT_START_MEASUREMENT = 10102;
		public static final int eZWP2P_CMD_OXT_STOP_MEASUREMENT = 10103;
		public static final int eZWP2P_CMD_GET_OXT_SYSTEM_STATUS = 10104;
	}

	/**
	 * Every action shares the com.welteren.gcd10000 prefix. eZWP2P_CMD_SET_relay has no RET_
	 * action here.
	 */
	public static class Action {
		/**
		 * Result action names, each built from the shared prefix and the name of its command.
		 */
		public static final String RET_SET_UNLOCK = "com.welteren.gcd10000.RET_SET_UNLOCK";
		public static final String RET_SET_UNGATE = "com.welteren.gcd10000.RET_SET_UNGATE";
		public static final String RET_SET_DOOR = "com.welteren.gcd10000.RET_SET_DOOR";
		public static final String RET_SET_CAM = "com.welteren.gcd10000.RET_SET_CAM";

		public static final String RET_GET_OXT_VERSION = "com.welteren.gcd10000.RET_GET_OXT_VERSION";

		public static final String RET_OXT_LED_STATUS = "com.welteren.gcd10000.RET_OXT_LED_STATUS";

		public static final String RET_OXT_START_MEASUREMENT = "com.welteren.gcd10000.RET_OXT_START_MEASUREMENT";

		public static final String RET_OXT_STOP_MEASUREMENT = "com.welteren.gcd10000.RET_OXT_STOP_MEASUREMENT";

		public static final String RET_GET_OXT_SYSTEM_STATUS = "com.welteren.gcd10000.RET_GET_OXT_SYSTEM_STATUS";
	}
}
