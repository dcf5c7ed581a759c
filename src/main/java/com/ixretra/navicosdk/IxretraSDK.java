/*
 * Entry point for SDK setup: initialise builds a product registry from the given context and asks
 * it to refresh itself, passing null to the update call.
 */
package com.ixretra.navicosdk;

import android.content.Context;

import com.ixretra.navicosdk.product.MFDProductRegistry;

public class IxretraSDK {
    public static void initialise(Context context){
        // Make sure the product registry is up to date
        updateProductRegistry(context);
    }

    private static void updateProductRegistry(Context  context){
        MFDProductRegistry mfdProductRegistry = new MFDProductRegistry(context);
        mfdProductRegistry.updateProductRegistry(null);
    }
}
