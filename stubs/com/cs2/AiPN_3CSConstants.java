// Stand-in for the error codes of the CS2 AiPN 3CS cloud event store (com.cs2.AiPN_3CSConstants),
// the two that AiPNSDK compares with.
package com.cs2;

public class AiPN_3CSConstants {
    public static final int ERROR_AiPN_3CS_NoError = 0;
    public static final int ERROR_AiPN_3CS_AlreadyInitialize = -2;
}
