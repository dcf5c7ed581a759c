/*
 * Passes an MFD or a backup between screens by ID only. Encoders put the ID string into an Intent
 * or Bundle under the IntentExtraKey keys. Decoders read the ID back and look the object up by
 * primary key. Sender and receiver must use the same key constants.
 */
package com.ixretra.link.utilities;

import android.content.Intent;
import android.os.Bundle;

import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.link.others.Constants.IntentExtraKey;

public class MFDArgumentCoder
{
    public static Bundle createBundle(MFD mfd)
    {
        Bundle result = new Bundle();
        result.putString(IntentExtraKey.MFD_PK, mfd.getId());
        return result;
    }

    public static Intent createIntent(MFD mfd)
    {
        return encodeMFD(new Intent(), mfd);
    }

    public static MFD decodeMFD(Bundle bundle)
    {
        String key = bundle.getString(IntentExtraKey.MFD_PK);
        return LinkRealmObject.findByPrimaryKey(MFD.class, key);
    }

    public static Intent encodeMFD(Intent intent, MFD mfd)
    {
        intent.putExtra(IntentExtraKey.MFD_PK, mfd.getId());
        return intent;
    }

    // Backup
    public static Bundle createBundle(MFD mfd, Backup backup)
    {
        Bundle result = createBundle(mfd);
        result.putSerializable(IntentExtraKey.BACKUP_PK, backup.getId());
        return result;
    }

    public static Backup decodeBackup(Bundle bundle)
    {
        String key = bundle.getString(IntentExtraKey.BACKUP_PK);
        return LinkRealmObject.findByPrimaryKey(Backup.class, key);
    }

    public static MFD decodeMFD(Intent intent)
    {
        String key = intent.getStringExtra(IntentExtraKey.MFD_PK);
        return LinkRealmObject.findByPrimaryKey(MFD.class, key);
    }
    /**
     * Copies only the MFD ID from the intent's extras into a fresh bundle so that
     * decodeMFD(Bundle) can read it; any other extras are dropped.
     */
    public static Bundle createBundle(Intent intent)
    {
        String id = intent.getStringExtra(IntentExtraKey.MFD_PK);
        Bundle result = new Bundle();
        result.putString(IntentExtraKey.MFD_PK, id);
        return result;
    }
}
