/*
 * Clears per-session MFD state left in the Realm by an earlier run. resetPersistentState first
 * marks every stored MFD disconnected, with its backup and apply-backup flags off. It then deletes
 * the MFDs flagged isStoredTemporarily. Each of the two steps does its writes in its own
 * DataStore.save transaction on the default Realm, so DataStore must already be configured.
 */
package com.ixretra.link;

import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;

import io.realm.RealmResults;

public class ApplicationPersistentSessionState {

    private static RealmResults<MFD> getTemporarilyStoredMFDs() {
        return LinkRealmObject.where(
            MFD.class
        ).equalTo( "isStoredTemporarily", true
        ).findAll();
    }

    private static void removeTemporarilyStoredMFDs() {

        // The query runs before the transaction opens, and the results are captured by the
        // anonymous WriteTransaction, which is why the variable is final.
        final RealmResults<MFD> mfds = getTemporarilyStoredMFDs();

        DataStore.save(
            new DataStore.WriteTransaction() {
                @Override
                public void write() {
                    for (int i = 0; i < mfds.size(); ++i) {
                        LinkRealmObject.delete( mfds.get(i) );
                    }
                }
            }
        );
    }

    /**
     * Modifies a managed Realm object, so it must only be called inside a write transaction, as
     * resetMFDsStatuses does.
     */
    private static void resetMFDsBackingUpStatuses(MFD mfd) {
        mfd.setBackingUp( Backup.Type.SETTINGS, false );
        mfd.setBackingUp( Backup.Type.WAYPOINTS, false );
        mfd.setApplyingBackup( Backup.Type.SETTINGS, false );
        mfd.setApplyingBackup( Backup.Type.WAYPOINTS, false );
    }

    private static void resetMFDsStatuses() {

        final RealmResults<MFD> mfds = LinkRealmObject.all(MFD.class);

        DataStore.save(
            new DataStore.WriteTransaction() {
                @Override
                public void write() {
                    MFD mfd = null;
                    for (int i = 0; i < mfds.size(); ++i) {
                        mfd = mfds.get(i);
                        mfd.setConnected(false);
                        resetMFDsBackingUpStatuses(mfd);
                    }
                }
            }
        );
    }

    /**
     * Called at the end of LinkApplication.onCreate. It runs even when configuring DataStore threw
     * there, because that exception is caught and only logged.
     */
    public static void resetPersistentState() {

        resetMFDsStatuses();
        removeTemporarilyStoredMFDs();
    }
}
