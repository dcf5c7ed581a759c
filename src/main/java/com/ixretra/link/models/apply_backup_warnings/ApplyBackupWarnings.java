/*
 * Gives a confirmation's text as int ids: a description plus two warning lists.
 */
package com.ixretra.link.models.apply_backup_warnings;

import java.util.ArrayList;

public interface ApplyBackupWarnings {
    int description();
    ArrayList<Integer> standardWarnings();
    ArrayList<Integer> crossBrandWarnings();
}
