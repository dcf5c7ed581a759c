/*
 * Resolves a pair of display colours for an MFDBrand: a primary colour and a text colour drawn on
 * it. The constructor picks per-brand colour resources through ColorUtility, and the getters
 * return them. UNKNOWN falls back to the app's general primary colour with white text.
 */
package com.ixretra.link.models;

import android.content.res.Resources;
import android.graphics.Color;

import com.ixretra.link.R;
import com.ixretra.link.utilities.ColorUtility;
import com.ixretra.navicosdk.model.MFDBrand;

public class MFDBrandTheme {
    private int mPrimaryColor;
    private int mPrimaryTextColor;

    public MFDBrandTheme(MFDBrand mfdBrand, Resources resources) {

        // Any brand constant without a case here leaves both colours at the int default of 0.
        switch (mfdBrand) {
            case SIMRAD:
                this.mPrimaryColor = ColorUtility.fromResource(resources, R.color.colorSimradPrimary);
                this.mPrimaryTextColor = ColorUtility.fromResource(resources, R.color.colorSimradPrimaryText);
                break;
            case BNG:
                this.mPrimaryColor = ColorUtility.fromResource(resources, R.color.colorBnGPrimary);
                this.mPrimaryTextColor = ColorUtility.fromResource(resources, R.color.colorBnGPrimaryText);
                break;
            case MERCURY:
                this.mPrimaryColor = ColorUtility.fromResource(resources, R.color.colorMercuryPrimary);
                this.mPrimaryTextColor = ColorUtility.fromResource(resources, R.color.colorMercuryPrimaryText);
                break;
            case LOWRANCE:
                this.mPrimaryColor = ColorUtility.fromResource(resources, R.color.colorLowrancePrimary);
                this.mPrimaryTextColor = ColorUtility.fromResource(resources, R.color.colorLowrancePrimaryText);
                break;
            case UNKNOWN:
                // Unlike the named brands, the text colour is fixed at Color.WHITE rather than
                // read from a resource.
                this.mPrimaryColor = ColorUtility.fromResource(resources, R.color.colorPrimary);
                this.mPrimaryTextColor = Color.WHITE;
                break;
        }
    }

    public int getPrimaryColor() {
        return this.mPrimaryColor;
    }

    public int getPrimaryTextColor() {
        return this.mPrimaryTextColor;
    }

}
