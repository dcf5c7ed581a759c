/*
 * Maps key identifiers to remote hardware key codes and builds the protocol object; all connection
 * behaviour is inherited from GoFreeRemoteProtocol.
 */
package com.ixretra.navicosdk.remotecontrol;

import android.content.Context;

public class RemoteProtocol extends GoFreeRemoteProtocol {

    public enum RemoteHWKeyCode {
        REMOTE_HW_KEY_CODE_INVALID(999999),
        REMOTE_HW_KEY_CODE_PAGE(25);

        private final int mCode;

        RemoteHWKeyCode(int code) {
            this.mCode = code;
        }
        public int getCode() {
            return mCode;
        }
    }
    
	/**
	 * Only the page identifier has a code of its own; any other identifier yields the invalid code
	 * rather than an exception.
	 */
	public static int codeForKeyIdentifier(int keyIdentifier) {
		switch (keyIdentifier) {
		case REMOTE_HW_KEY_PAGE:
			return RemoteHWKeyCode.REMOTE_HW_KEY_CODE_PAGE.getCode();
		default:
			return RemoteHWKeyCode.REMOTE_HW_KEY_CODE_INVALID.getCode();
		}
	
	}

	public RemoteProtocol(Context context, GoFreeRemoteProtocolListener listener, String ipAddress, int port) {
		super(context, listener, ipAddress, port);
		
	}
}
