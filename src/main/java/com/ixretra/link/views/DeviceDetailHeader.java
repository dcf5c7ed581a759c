package com.ixretra.link.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixretra.link.R;
import com.ixretra.link.models.MFD;
import com.ixretra.link.models.MFDBrandTheme;

/**
 * Header card for one device: brand-themed background, name, model, brand and connection state,
 * filled in by setMFD.
 */
public class DeviceDetailHeader extends FrameLayout
{
	private MFD mMFD;

	/**
	 * Constructor
	 *
	 * @param context The context
	 */
	public DeviceDetailHeader(Context context)
	{
		super(context);
		// Every constructor inflates the same layout into this view, so the findViewById lookups
		// in setupHeaderView find their children.
		setup();
	}

	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 */
	public DeviceDetailHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	/**
	 * Constructor.
	 *
	 * @param context The context.
	 * @param attrs The attributes set.
	 * @param defStyleAttr The default style attributes set.
	 */
	public DeviceDetailHeader(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup();
	}

	private void setup()
	{
		inflate(getContext(), R.layout.device_detail_header, this);
	}

	/**
	 * Call this after construction; until then the header shows the bare layout and mMFD stays
	 * null.
	 */
	public void setMFD(MFD mfd)
	{
		mMFD = mfd;

		setupHeaderView(mfd);
	}

	private void setupHeaderView(MFD mfd)
	{
		// The theme is rebuilt on each call, so a later setMFD with a different brand recolours
		// the whole header.
		MFDBrandTheme mfdBrandTheme = new MFDBrandTheme(mfd.getMFDBrand(), getResources());

		// Set the header background color.
		setBackgroundColor(mfdBrandTheme.getPrimaryColor());

		// Set the device name as the header title.
		TextView titleView = (TextView) findViewById(R.id.device_detail_header_title_text_view);
		titleView.setText(mfd.getName());
		titleView.setTextColor(mfdBrandTheme.getPrimaryTextColor());

		// Set the model.
		TextView modelView = (TextView) findViewById(R.id.device_detail_header_model_text_view);
		modelView.setText(mfd.getModel());
		modelView.setTextColor(mfdBrandTheme.getPrimaryTextColor());

		// Set the brand.
		TextView brandView = (TextView) findViewById(R.id.device_detail_header_brand_text_view);
		brandView.setText(mfd.getBrand());
		brandView.setTextColor(mfdBrandTheme.getPrimaryTextColor());

		// Set the connection indicator.
		ConnectionImageView connectionIndicator = (ConnectionImageView) findViewById(R.id.device_detail_header_connection_image_view);
		connectionIndicator.setType(ConnectionImageView.Type.DETAIL);
		connectionIndicator.setConnected(mfd.getConnected());

		// Hide model if it's equal to the device name.
		if(mfd.getModel().equals(mfd.getName())) {
			modelView.setVisibility(GONE);
		} else {
			modelView.setVisibility(VISIBLE);
		}
	}
}
