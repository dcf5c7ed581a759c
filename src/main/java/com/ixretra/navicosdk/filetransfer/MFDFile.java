/*
 * Builds relative storage paths for transferred files and the timestamp text used in them. Each
 * Type constant supplies a folder and an extension, and defaultStorageRelativePath joins them with
 * prefix, brand, model and an optional date, putting "Unknown" in place of any null part.
 */
package com.ixretra.navicosdk.filetransfer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MFDFile {
    /**
     * Time fields are separated by hyphens rather than colons, so the formatted text can sit
     * inside a file name.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH-mm-ss";
    public enum Type {
        NIF {
            @Override
            public String extension() {
                return "nif";
            }
            @Override
            public String relativeFolderPath() {
                return "NIF";
            }
        },
        SETTINGS {
            @Override
            public String extension() {
                return "set";
            }
            @Override
            public String relativeFolderPath() {
                return "Settings";
            }
        },
        WAYPOINTS_AND_ROUTES {
            @Override
            public String extension() {
                return "usr";
            }
            @Override
            public String relativeFolderPath() {
                return "Waypoints";
            }
        };

        public abstract String extension();
        public abstract String relativeFolderPath();
    }

    /**
     * Same path with no date part; for example SETTINGS, "Backup", "Simrad", null gives
     * "Settings/Backup_Simrad_Unknown.set".
     */
    public static String defaultStorageRelativePath(Type fileType, String prefix, String brand, String model) {
        return defaultStorageRelativePath(fileType, prefix, brand, model, null);
    }

    /**
     * A fresh SimpleDateFormat per call means no formatter instance is shared between threads; it
     * uses the default time zone and locale.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MFDFile.DATE_FORMAT);
        return simpleDateFormat.format(date);
    }

    /**
     * Parts are joined as folder/prefix_brand_model[_date].extension; for example NIF with a null
     * prefix, brand "Lowrance", model "X" and no date gives "NIF/Unknown_Lowrance_X.nif".
     */
    public static String defaultStorageRelativePath(Type fileType, String prefix, String brand, String model, Date date) {

        String fileName =  fileType.relativeFolderPath() + "/";

        fileName += prefix != null ? prefix : "Unknown";

        fileName += "_";

        fileName += brand != null ? brand : "Unknown";

        fileName += "_";

        fileName += model != null ?  model : "Unknown";

        if (date != null) {
            fileName += "_";
            fileName += formatDate(date);
        }
        fileName += "." + fileType.extension();

        return fileName;
    }
}
