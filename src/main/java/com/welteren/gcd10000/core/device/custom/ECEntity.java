package com.welteren.gcd10000.core.device.custom;

/**
 * State of the device screens.
 */
public class ECEntity {

	/** The player of a multi-channel screen: the channel it is on. */
	public static class Player {
		private String channel;

		public void setChannel(String channel) {
			this.channel = channel;
		}
	}
}
