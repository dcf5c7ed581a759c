/*
 * Groups app-wide constants into nested holders: image resource IDs for MFD and remote-control
 * states, intent extra keys, and a UI tuning factor.
 */
package com.ixretra.link.others;

import com.ixretra.link.R;

public class Constants {

    public class Image {
        public static final int MFD_DETAIL_CONNECTED = R.mipmap.connected_big;
        public static final int MFD_DETAIL_DISCONNECTED = R.mipmap.disconnected_big;
        public static final int MFD_DETAIL_BACKUP = R.mipmap.backup;
        public static final int MFD_DETAIL_REMOTE_CONTROL = R.mipmap.remote_control;
        public static final int MFD_DETAIL_WAYPOINT = R.mipmap.waypoint;
        public static final int MFD_MASTER_CONNECTED = R.mipmap.connected_selected;
        public static final int MFD_MASTER_DISCONNECTED = R.mipmap.disconnected_selected;

        public static final int DISCLOSURE_INDICATOR = R.mipmap.chevron_next;

        public static final int Remote_Control_Request_Access = R.mipmap.request_access;
        public static final int Remote_Control_Connecting = R.mipmap.connecting;
        public static final int Remote_Control_Connection_Problem = R.mipmap.connection_problem;
        public static final int Remote_Control_Access_Denied = R.mipmap.access_denied;
    }

    /**
     * MFDArgumentCoder uses these same keys both to write and to read the MFD and backup IDs.
     */
    public class IntentExtraKey {
        public static final String MFD_PK = "IntentExtraKeyMFD";
        public static final String BACKUP_PK = "IntentExtraKeyMFDBackup";
    }

    public class UIConstant {
        /**
         * Passed to ColorUtility.lighter, 0.5 moves each color channel halfway toward 255, so 100
         * becomes 177.
         */
        public static final float DISABLE_COLOR_LIGHTER_FACTOR = 0.5f;
    }
}
