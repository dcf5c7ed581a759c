/*
 * Turns widget buttons and hardware key buttons into rows for a remote control screen, and reports
 * the column count, width and row height. Widget buttons are chunked into rows first. Hardware
 * keys are then sorted so that Page leads and Power and MOB trail. Zoom keys get rows of their
 * own, and one key may get a dedicated top or bottom row. The layout helpers remove each button
 * from the working list once they place it. The column count comes from a size fallback until the
 * hardware rows exist, and after that from the widest hardware row.
 */
package com.ixretra.link.models.mfd_remote;

import android.util.Log;

import com.ixretra.link.utilities.ArrayListUtils;
import com.ixretra.link.utilities.Device;
import com.ixretra.link.utilities.DimensionConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RemoteLayout {
    /**
     * With no hardware rows, COMPACT gives one column and REGULAR gives two; REGULAR also sorts
     * zoom-out before zoom-in.
     */
    private enum Size {COMPACT, REGULAR}

    private static int SUPPORTED_ROWS = 4;
    /**
     * getWidth multiplies the column count by COLUMN_WIDTH, and DEFAULT_ROW_HEIGHT is the upper
     * bound on getItemHeight.
     */
    private static int COLUMN_WIDTH = 90;
    private static int DEFAULT_ROW_HEIGHT = 65;
    private static String TAG = "RemoteLayout";

    private ArrayList<RemoteControlWidgetButton> mRemoteControlWidgetButtons;
    private ArrayList<RemoteHardwareKeyButton> mRemoteHardwareKeyButtons;
    /**
     * All rows in order: widget rows first, then hardware key rows.
     */
    private ArrayList<RemoteLayoutRow> mRemoteLayoutRows;
    /**
     * Stays null until setupRemoteLayoutRows has built every hardware row, so getNumOfColumns uses
     * the size fallback while rows are being built.
     */
    private ArrayList<RemoteLayoutRow> mRemoteLayoutHardwareKeyButtonRows;

    public RemoteLayout(ArrayList<RemoteControlWidgetButton> remoteControlWidgetButtons, ArrayList<RemoteHardwareKeyButton> remoteHardwareKeyButtons) {
        mRemoteControlWidgetButtons = remoteControlWidgetButtons;
        mRemoteHardwareKeyButtons = remoteHardwareKeyButtons;
        setupRemoteLayoutRows();
    }

    // region Button layout
    private ArrayList<RemoteLayoutRow> layoutNoTopBottomRow(ArrayList<RemoteHardwareKeyButton> buttons) {
        // Used when no MOB, Page or Power key sits at an end of the sorted list. Zoom keys are
        // taken out before the rest are chunked, so they never share a row with other keys.
        ArrayList<RemoteLayoutRow> resultRows = new ArrayList<>();
        ArrayList<RemoteLayoutRow> zoomButtonRows = populateZoomButtonsIntoRows(buttons);
        ArrayList<RemoteLayoutRow> allRows = populateRemoteButtonsIntoRows(buttons);
        resultRows.addAll(allRows);
        addZoomButtonsRow(resultRows, zoomButtonRows);
        return resultRows;
    }

    /**
     * Drops null rows and rows without buttons. createRemoteLayoutRows always starts with one row,
     * so an empty input leaves an empty row that must be removed here.
     */
    private void removeEmptyRows(ArrayList<RemoteLayoutRow> remoteLayoutRows) {
        remoteLayoutRows.removeAll(Collections.singleton(null));

        // Empty rows are collected first and removed afterwards, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException.
        ArrayList<RemoteLayoutRow> emptyRows = new ArrayList<>();
        for (RemoteLayoutRow remoteLayoutRow : remoteLayoutRows) {
            if (remoteLayoutRow.getRemoteControlButtons() == null || remoteLayoutRow.getRemoteControlButtons().size() == 0) {
                emptyRows.add(remoteLayoutRow);
            }
        }
        remoteLayoutRows.removeAll(emptyRows);
    }

    /**
     * The bottom button (MOB or Power) is taken out of the list before the body rows are built, so
     * it is not placed twice. Its row is appended after the body rows.
     */
    private ArrayList<RemoteLayoutRow> createRowsForPreferredBottomButtonLayout(RemoteControlButton bottomButton, ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons) {
        ArrayList<RemoteLayoutRow> rows = new ArrayList<>();
        RemoteLayoutRow bottomRemoteLayoutRow = populateRemoteButtonIntoRow(bottomButton, currentRemoteHardwareKeyButtons);
        ArrayList<RemoteLayoutRow> numberRemoteLayoutRows = createRemoteLayoutBodyRows(currentRemoteHardwareKeyButtons, false);
        rows.addAll(numberRemoteLayoutRows);
        rows.add(bottomRemoteLayoutRow);
        return rows;
    }

    /**
     * The Page key gets its own first row and is removed from the list before the body rows
     * beneath it are built.
     */
    private ArrayList<RemoteLayoutRow> createRowsForPreferredTopButtonLayout(RemoteControlButton topButton, ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons) {
        ArrayList<RemoteLayoutRow> rows = new ArrayList<>();
        RemoteLayoutRow topOfRemoteLayoutRow = populateRemoteButtonIntoRow(topButton, currentRemoteHardwareKeyButtons);
        rows.add(0, topOfRemoteLayoutRow);
        ArrayList<RemoteLayoutRow> numberRemoteLayoutRows = createRemoteLayoutBodyRows(currentRemoteHardwareKeyButtons, true);
        rows.addAll(numberRemoteLayoutRows);
        return rows;
    }

    /**
     * Zoom keys are extracted first, so the parity check below counts only the other keys. Then
     * one odd key is split off, the rest are chunked, and the zoom rows are inserted.
     */
    private ArrayList<RemoteLayoutRow> createRemoteLayoutBodyRows(ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons, boolean isTopButtonsLayout) {
        ArrayList<RemoteLayoutRow> rows = new ArrayList<>();
        ArrayList<RemoteLayoutRow> zoomButtonRows = populateZoomButtonsIntoRows(currentRemoteHardwareKeyButtons);
        // Only zoom keys were left, or none at all, so the zoom rows, if any, make up the whole
        // body.
        if (currentRemoteHardwareKeyButtons.size() == 0) {
            if (zoomButtonRows != null) {
                rows.addAll(zoomButtonRows);
            }
            return rows;
        }

        // The flag is inverted: a bottom-button layout takes the odd key from the front, and a
        // top-button layout takes it from the back. rows is still empty here, so the split-off row
        // becomes the first body row in both cases.
        addTopOrBottomRemoteLayoutRowForFilling(rows, currentRemoteHardwareKeyButtons, !isTopButtonsLayout);
        ArrayList<RemoteLayoutRow> numberRemoteLayoutRows = populateRemoteButtonsIntoRows(currentRemoteHardwareKeyButtons);

        rows.addAll(numberRemoteLayoutRows);
        addZoomButtonsRow(rows, zoomButtonRows);

        return rows;
    }

    /**
     * Does nothing when there were no zoom keys. resultRows is never empty here, because
     * populateRemoteButtonsIntoRows returns at least one row, possibly an empty one.
     */
    private void addZoomButtonsRow(ArrayList<RemoteLayoutRow> resultRows, ArrayList<RemoteLayoutRow> zoomButtonRows) {
        if (zoomButtonRows == null) {
            return;
        }
        // Row 0 holds hardware key buttons, or none when only zoom keys were given; if it starts
        // with the Page key, the zoom rows go just below it.
        ArrayList<RemoteControlButton> topRemoteLayoutRow = resultRows.get(0).getRemoteControlButtons();
        // The cast holds because only hardware key buttons reach this method.
        if (!topRemoteLayoutRow.isEmpty() && isFirstChoiceTopButton((RemoteHardwareKeyButton) topRemoteLayoutRow.get(0))) {
            resultRows.addAll(1, zoomButtonRows);
        } else {
            resultRows.addAll(0, zoomButtonRows);
        }
    }

    /**
     * Removal from the working list uses equals.
     */
    private RemoteLayoutRow populateRemoteButtonIntoRow(RemoteControlButton remoteControlButton, ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons) {
        RemoteLayoutRow remoteLayoutRow = new RemoteLayoutRow(remoteControlButton);
        currentRemoteHardwareKeyButtons.remove(remoteControlButton);
        return remoteLayoutRow;
    }

    private void addTopOrBottomRemoteLayoutRowForFilling(ArrayList<RemoteLayoutRow> rows, ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons, boolean isTopRow) {
        // An even count, zero included, needs no single-button row.
        if (currentRemoteHardwareKeyButtons.size() % 2 == 0) {
            return;
        }
        RemoteControlButton topOrBottomButton = currentRemoteHardwareKeyButtons.get(isTopRow ? 0 : currentRemoteHardwareKeyButtons.size() - 1);
        RemoteLayoutRow topOrBottomRemoteLayoutRow = populateRemoteButtonIntoRow(topOrBottomButton, currentRemoteHardwareKeyButtons);
        if (isTopRow) {
            rows.add(0, topOrBottomRemoteLayoutRow);
        } else {
            rows.add(topOrBottomRemoteLayoutRow);
        }
    }
    //endregion

    private ArrayList<RemoteLayoutRow> populateHardwareKeyButtonsIntoRows(ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons) {
        // Example: a phone with Page, Menu, Enter, ZoomIn, ZoomOut, Power and MOB has seven keys,
        // which is REGULAR, so each row holds 2. MOB ends the sorted list and becomes the bottom
        // row. The zoom keys form [ZoomOut, ZoomIn]. The four keys left form an even count and
        // pair up. Because the first row starts with Page, the zoom row goes under it. The result
        // is [Page, Menu], [ZoomOut, ZoomIn], [Enter, Power], [MOB].
        ArrayList<RemoteLayoutRow> resultRemoteLayoutRows;
        if (currentRemoteHardwareKeyButtons.size() == 0) {
            return new ArrayList<>();
        }

        // After the sort, Page is first and Power then MOB are last, so the checks below only need
        // the first and last items.
        rearrangeRemoteHardwareKeyButtonsToPreferredOrder(currentRemoteHardwareKeyButtons);
        RemoteControlButton topRemoteControlButton = currentRemoteHardwareKeyButtons.get(0);
        RemoteControlButton bottomRemoteControlButton = currentRemoteHardwareKeyButtons.get(currentRemoteHardwareKeyButtons.size() - 1);

        // Preference order: MOB as the bottom row, then Page as the top row, then Power as the
        // bottom row, else no dedicated row.
        if (isFirstChoiceBottomButton((RemoteHardwareKeyButton) bottomRemoteControlButton)) {
            resultRemoteLayoutRows = createRowsForPreferredBottomButtonLayout(bottomRemoteControlButton, currentRemoteHardwareKeyButtons);
        } else if (isFirstChoiceTopButton((RemoteHardwareKeyButton) topRemoteControlButton)) {
            resultRemoteLayoutRows = createRowsForPreferredTopButtonLayout(topRemoteControlButton, currentRemoteHardwareKeyButtons);
        } else if (isSecondChoiceBottomButton((RemoteHardwareKeyButton) bottomRemoteControlButton)) {
            resultRemoteLayoutRows = createRowsForPreferredBottomButtonLayout(bottomRemoteControlButton, currentRemoteHardwareKeyButtons);
        } else {
            resultRemoteLayoutRows = layoutNoTopBottomRow(currentRemoteHardwareKeyButtons);
        }

        // Removes rows left empty, such as the empty first row when every key still in the list
        // was a zoom key.
        removeEmptyRows(resultRemoteLayoutRows);
        return resultRemoteLayoutRows;
    }

    /**
     * Chunks buttons into rows of getNumOfColumns() each, opening a new row once the current one
     * is full; for example, 5 buttons with 2 columns give rows of 2, 2 and 1. A row keeps the list
     * it is given, so buttons added after wrapping still appear in it.
     */
    private ArrayList<RemoteLayoutRow> createRemoteLayoutRows(ArrayList<? extends RemoteControlButton> remoteControlButtons) {
        ArrayList<RemoteLayoutRow> remoteLayoutRows = new ArrayList<>();
        ArrayList<RemoteControlButton> remoteControlButtonsRow = new ArrayList<>();
        remoteLayoutRows.add(new RemoteLayoutRow(remoteControlButtonsRow));

        for (RemoteControlButton remoteControlButton : remoteControlButtons) {
            if (remoteControlButtonsRow.size() == getNumOfColumns()) {
                remoteControlButtonsRow = new ArrayList<>();
                remoteLayoutRows.add(new RemoteLayoutRow(remoteControlButtonsRow));
            }
            remoteControlButtonsRow.add(remoteControlButton);
        }
        return remoteLayoutRows;
    }

    private ArrayList<RemoteLayoutRow> populateRemoteButtonsIntoRows(ArrayList<? extends RemoteControlButton> currentRemoteHardwareKeyButtons) {
        ArrayList<RemoteLayoutRow> remoteLayoutRows = createRemoteLayoutRows(currentRemoteHardwareKeyButtons);
        // Empties the caller's list to mark every button as placed.
        currentRemoteHardwareKeyButtons.removeAll(currentRemoteHardwareKeyButtons);
        return remoteLayoutRows;
    }

    /**
     * Returns null, not an empty list, when there are no zoom keys; callers check for null.
     * Otherwise the zoom keys leave the input list and become their own rows.
     */
    private ArrayList<RemoteLayoutRow> populateZoomButtonsIntoRows(ArrayList<RemoteHardwareKeyButton> currentRemoteHardwareKeyButtons) {
        ArrayList<RemoteHardwareKeyButton> zoomRemoteHardwareKeyButtons = new ArrayList<>();
        for (RemoteHardwareKeyButton hardwareKeyButton : currentRemoteHardwareKeyButtons) {
            if (hardwareKeyButton.getHardwareKey().isZoomOut() || hardwareKeyButton.getHardwareKey().isZoomIn()) {
                zoomRemoteHardwareKeyButtons.add(hardwareKeyButton);
            }
        }

        if (zoomRemoteHardwareKeyButtons.size() == 0) {
            return null;
        }

        currentRemoteHardwareKeyButtons.removeAll(zoomRemoteHardwareKeyButtons);

        if (getRemoteSize() == RemoteLayout.Size.REGULAR) {
            sortZoomButtons(zoomRemoteHardwareKeyButtons);
        }

        return createRemoteLayoutRows(zoomRemoteHardwareKeyButtons);
    }


    //region RC Button logic
    private int compareRemoteHardwareKeyButtons(RemoteHardwareKeyButton left, RemoteHardwareKeyButton right) {
        // Ranks Page before everything, MOB after everything, and Power after anything but MOB;
        // any other pair returns 1.
        if (isFirstChoiceTopButton(left)) {
            return -1;
        } else if (isFirstChoiceTopButton(right)) {
            return 1;
        } else if (isFirstChoiceBottomButton(left)) {
            return 1;
        } else if (isFirstChoiceBottomButton(right)) {
            return -1;
        } else if (isSecondChoiceBottomButton(left)) {
            return 1;
        } else if (isSecondChoiceBottomButton(right)) {
            return -1;
        }
        return 1;
    }

    private boolean isFirstChoiceBottomButton(RemoteHardwareKeyButton remoteHardwareKeyButton) {
        return remoteHardwareKeyButton.getHardwareKey().isMOB();
    }

    private boolean isFirstChoiceTopButton(RemoteHardwareKeyButton remoteHardwareKeyButton) {
        return remoteHardwareKeyButton.getHardwareKey().isPage();
    }

    private boolean isSecondChoiceBottomButton(RemoteHardwareKeyButton remoteHardwareKeyButton) {
        return remoteHardwareKeyButton.getHardwareKey().isPower();
    }

    /**
     * Sorts the list in place and logs each comparison and the final order at debug level.
     */
    private void rearrangeRemoteHardwareKeyButtonsToPreferredOrder(ArrayList<RemoteHardwareKeyButton> remoteHardwareKeyButtons) {
        Collections.sort(remoteHardwareKeyButtons, new Comparator<RemoteHardwareKeyButton>() {
            @Override
            public int compare(RemoteHardwareKeyButton left, RemoteHardwareKeyButton right) {
                Log.d(TAG, " Collections.sort left: " + left.toString() + "--- Right: " + right.toString());
                return compareRemoteHardwareKeyButtons(left, right);
            }
        });

        Log.d(TAG, "Supported RC Hardware buttons after applying eligibility filtering");
        for (RemoteControlButton remoteControlButton : remoteHardwareKeyButtons) {
            Log.d(TAG, remoteControlButton.toString());
        }
    }


    /**
     * Returns 1 whenever left is zoom-in, so a zoom-in key ranks after a zoom-out key: [ZoomIn,
     * ZoomOut] becomes [ZoomOut, ZoomIn].
     */
    private void sortZoomButtons(ArrayList<RemoteHardwareKeyButton> remoteHardwareKeyButtons) {
        Collections.sort(remoteHardwareKeyButtons, new Comparator<RemoteHardwareKeyButton>() {
            @Override
            public int compare(RemoteHardwareKeyButton left, RemoteHardwareKeyButton right) {
                return left.getHardwareKey().isZoomIn() ? 1 : -1;
            }
        });
    }
    //endregion

    private void setupRemoteLayoutRows() {
        // Widget rows are chunked while mRemoteLayoutHardwareKeyButtonRows is still null, so they
        // use the fallback column count.
        mRemoteLayoutRows = new ArrayList<>();
        ArrayList<RemoteLayoutRow> widgetRemoteLayoutRows = createRemoteLayoutRows(mRemoteControlWidgetButtons);
        removeEmptyRows(widgetRemoteLayoutRows);
        // The steps below remove buttons from the list they receive, and getRemoteSize reads
        // mRemoteHardwareKeyButtons.size() during this call.
        ArrayList<RemoteLayoutRow> hardwareKeyRemoteLayoutRows = populateHardwareKeyButtonsIntoRows(ArrayListUtils.deepCopy(mRemoteHardwareKeyButtons));
        // Assigned only after all hardware rows are built; from here on getNumOfColumns reports
        // the widest of them.
        mRemoteLayoutHardwareKeyButtonRows = hardwareKeyRemoteLayoutRows;
        mRemoteLayoutRows.addAll(widgetRemoteLayoutRows);
        mRemoteLayoutRows.addAll(hardwareKeyRemoteLayoutRows);
    }

    private int getMaxNumOfColumnsOfRemoteLayoutRows(ArrayList<RemoteLayoutRow> remoteLayoutRows) {
        int numOfColumns = 0;

        for (RemoteLayoutRow row : remoteLayoutRows) {
            if (row.getRemoteControlButtons().size() > numOfColumns) {
                numOfColumns = row.getRemoteControlButtons().size();
            }
        }
        return numOfColumns;
    }

    /**
     * Reads the full mRemoteHardwareKeyButtons list; for example, 5 keys on a phone give REGULAR
     * and 4 give COMPACT.
     */
    private Size getRemoteSize() {
        // non-phone devices always use the compact remote
        if (!Device.isPhone()) {
            return Size.COMPACT;
        }
        // If more than 4 RC Hardware buttons, use regular size, else use compact size
        if (mRemoteHardwareKeyButtons.size() <= SUPPORTED_ROWS) {
            return Size.COMPACT;
        }
        return Size.REGULAR;
    }


    /**
     * Converts the pixel height to dp, divides it by the total row count with integer division,
     * and caps the result. For example, 400 dp over 4 rows gives 100, which is capped to 65, and
     * 200 dp over 4 rows gives 50. The row count is the divisor, so it must be at least one.
     */
    public int getItemHeight(int heightInPixels) {
        int computedItemHeight = DimensionConverter.fromPixelToDP(heightInPixels) / mRemoteLayoutRows.size();
        return computedItemHeight > DEFAULT_ROW_HEIGHT ? DEFAULT_ROW_HEIGHT : computedItemHeight;
    }

    /**
     * For example, 2 columns give 180.
     */
    public int getWidth() {
        return getNumOfColumns() * COLUMN_WIDTH;
    }

    public int getNumOfColumns() {
        // After construction, this is the widest hardware key row; with no hardware keys it is
        // the size fallback that the widget rows were built with.
        if (mRemoteLayoutHardwareKeyButtonRows != null && !mRemoteLayoutHardwareKeyButtonRows.isEmpty()) {
            return getMaxNumOfColumnsOfRemoteLayoutRows(mRemoteLayoutHardwareKeyButtonRows);
        }

        if (getRemoteSize() == Size.COMPACT) {
            return 1;
        }
        return 2;
    }

    public String getName() {
        return "Default";
    }

    public ArrayList<RemoteLayoutRow> getRemoteLayoutRows() {
        return mRemoteLayoutRows;
    }

    /**
     * Flattens all rows in order, widget buttons first, into a new list on each call.
     */
    public ArrayList<RemoteControlButton> getRemoteControlButtons() {
        ArrayList<RemoteControlButton> remoteControlButtons = new ArrayList<>();
        for (RemoteLayoutRow remoteLayoutRow : mRemoteLayoutRows) {
            remoteControlButtons.addAll(remoteLayoutRow.getRemoteControlButtons());
        }
        return remoteControlButtons;
    }


    /**
     * Returns the first row that holds the button, or null. contains uses equals, which none of
     * the shown button classes override, so it matches the same instance.
     */
    public RemoteLayoutRow getRemoteLayoutRow(RemoteControlButton remoteControlButton) {
        for (RemoteLayoutRow remoteLayoutRow : mRemoteLayoutRows) {
            if (remoteLayoutRow.mRemoteControlButtons.contains(remoteControlButton)) {
                return remoteLayoutRow;
            }
        }
        return null;
    }

    /**
     * Inner class tied to its RemoteLayout. It stores the list it is given rather than a copy,
     * which createRemoteLayoutRows relies on.
     */
    public class RemoteLayoutRow {
        private ArrayList<RemoteControlButton> mRemoteControlButtons;

        public RemoteLayoutRow(ArrayList<RemoteControlButton> remoteControlButtons) {
            mRemoteControlButtons = remoteControlButtons;
        }

        public ArrayList<RemoteControlButton> getRemoteControlButtons() {
            return mRemoteControlButtons;
        }

        /**
         * Single-button row, used for the split-off, top and bottom rows.
         */
        public RemoteLayoutRow(RemoteControlButton remoteControlButton) {
            ArrayList<RemoteControlButton> remoteLayoutItem = new ArrayList<>();
            remoteLayoutItem.add(remoteControlButton);
            mRemoteControlButtons = remoteLayoutItem;
        }
    }
}
