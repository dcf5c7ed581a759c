/*
 * Lists all stored MFDs in a RecyclerView, connected first and then most recently connected, and
 * reports selection to a host listener. onViewCreated builds the query, adapter, divider and
 * toolbar and, in a two-pane layout, selects the first device straight away; onStart pushes the
 * results into the adapter and listens for Realm changes until onStop. On each change a selected
 * object that is no longer valid is dropped before the list is refreshed, so the highlighted row
 * follows the selected device. Footer buttons go to the host or open the device's Wi-Fi settings.
 */
package com.ixretra.link.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixretra.link.R;
import com.ixretra.link.activities.MainActivity;
import com.ixretra.link.adapters.DeviceListRecyclerViewAdapter;
import com.ixretra.link.adapters.LineDividerItemDecoration;
import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.AppDeepLinker;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

public class DeviceListFragment extends Fragment implements DeviceListRecyclerViewAdapter.OnItemClickListener, OrderedRealmCollectionChangeListener<RealmResults<MFD>>, DeviceListRecyclerViewAdapter.OnFooterButtonClickListener {
    /**
     * Live query created in setupDataSource and shared by the adapter and the change listener.
     */
    private RealmResults<MFD> mMFDs;

    private DeviceListRecyclerViewAdapter mDeviceListRecycleAdapter;
    private View mDeviceListView;
    /**
     * Last selected device; in two-pane mode refreshList turns it back into a row index.
     */
    private MFD mSelectedMFD;

    private OnMFDSelectedListener mOnMFDSelectedListener;
    private OnAddDeviceManuallyButtonClickedListener mOnAddDeviceManuallyButtonClickedListener;

    public interface OnAddDeviceManuallyButtonClickedListener {
        void onAddDeviceManuallyButtonClicked();
    }

    public interface OnMFDSelectedListener {
        void onMFDSelected(MFD mfd);
        void onMFDDeselected();
    }

    public DeviceListFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDeviceListView = view;

        setup();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshing before registering shows rows that changed while the fragment was stopped.
        refreshList();

        mMFDs.addChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        mMFDs.removeChangeListener(this);
    }

    @Override
    public void onItemClick(MFD mfd) {
        this.mSelectedMFD = mfd;
        // Not null-checked; the host must set this listener before onViewCreated, because two-pane
        // setup calls this method from there.
        mOnMFDSelectedListener.onMFDSelected(mfd);
        AnalyticsManager.tagDeviceSelection(mfd);
    }

    @Override
    public void onAddDeviceManuallyButtonClick() {
        mOnAddDeviceManuallyButtonClickedListener.onAddDeviceManuallyButtonClicked();
    }

    @Override
    public void onSwitchWiFiButtonClick() {
        AppDeepLinker.openWifiSettings(getContext());

        AnalyticsManager.tagChangeWiFiSelected();
    }

    public void setOnMFDSelectedListener(OnMFDSelectedListener listener) {
        this.mOnMFDSelectedListener = listener;
    }

    public void setOnAddDeviceManuallyButtonClickedListener(
            OnAddDeviceManuallyButtonClickedListener listener) {
        this.mOnAddDeviceManuallyButtonClickedListener = listener;
    }

    /**
     * Clears the highlight and tells the host nothing is selected. mSelectedMFD is cleared later
     * by onChange once the deleted object is no longer valid.
     */
    public void forgetDevice(MFD mfd) {
        mDeviceListRecycleAdapter.deselect();
        mOnMFDSelectedListener.onMFDDeselected();
    }

    private MainActivity getDeviceActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        return (MainActivity) getActivity();
    }

    private boolean isTwoPane() {
        return getDeviceActivity().isTwoPane();
    }

    private void refreshList() {
        mDeviceListRecycleAdapter.setMFDs(mMFDs);

        if (isTwoPane()) {
            // indexOf gives -1 when nothing is selected or the device is gone, and that -1 is
            // passed on. Example: the selected device sorted into the second row gives index 1.
            int selectIndex = mMFDs.indexOf(mSelectedMFD);
            mDeviceListRecycleAdapter.setSelectIndex(selectIndex);
        }
    }

    private void selectFirstRowInTwoPane() {
        if (!isTwoPane()) return;

        // An empty list in two-pane mode tells the host to clear its detail pane.
        if (mMFDs.size() == 0) {
            mOnMFDSelectedListener.onMFDDeselected();
        } else {
            // Goes through onItemClick so the first row is stored, reported and tagged in
            // analytics just like a tap.
            onItemClick(mMFDs.get(0));
        }
    }

    private void setup() {
        // Must run first: it creates mMFDs and the adapter that selectFirstRowInTwoPane and later
        // refreshList use.
        setupRecyclerView();
        setupToolbar();
        selectFirstRowInTwoPane();
    }

    private void setupRecyclerViewDivider(RecyclerView recyclerView) {
        LineDividerItemDecoration dividerItemDecoration =
                new LineDividerItemDecoration(recyclerView.getContext(),
                        false);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) mDeviceListView.findViewById(R.id.app_tool_bar_toolbar);
        toolbar.setTitle(R.string.title_activity_device_master);
    }

    private void setupRecyclerAdapter(RecyclerView recyclerView) {
        setupDataSource();
        DeviceListRecyclerViewAdapter adapter =
                new DeviceListRecyclerViewAdapter(getContext(), mMFDs);
        adapter.setItemClickListener(this);
        adapter.setOnFooterButtonClickListener(this);
        mDeviceListRecycleAdapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) mDeviceListView.findViewById(R.id.device_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setupRecyclerViewDivider(recyclerView);
        setupRecyclerAdapter(recyclerView);
    }

    private void setupDataSource() {
        // Connected MFDs first, then most recently connected
        mMFDs = LinkRealmObject.all(MFD.class)
                .sort("connected", Sort.DESCENDING, "lastConnectedAt", Sort.DESCENDING);
    }

    @Override
    public void onChange(RealmResults<MFD> mfds, OrderedCollectionChangeSet changeSet) {
        // A deleted device becomes invalid; clearing it makes refreshList pass -1 instead of
        // searching for a deleted object.
        if (mSelectedMFD != null && !mSelectedMFD.isValid()) {
            mSelectedMFD = null;
        }
        refreshList();
    }
}
