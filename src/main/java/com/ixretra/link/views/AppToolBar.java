/*
 * Builds the app bar from a toolbar layout, sets the toolbar title from an XML attribute and, when
 * the hosting activity's fragment back stack is non-empty, shows a back arrow that hands taps to
 * the activity's back handling. The constructor inflates the layout first because both setup steps
 * look up the toolbar inside it. The back-stack check runs once, at construction, so the arrow
 * reflects the stack at inflation time and is not updated when the stack changes later.
 */
package com.ixretra.link.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.ixretra.link.R;

public class AppToolBar extends AppBarLayout
{
    public AppToolBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.app_tool_bar, this);

        setup(context, attrs);
    }

    /**
     * Walks the chain of base contexts starting from the view's context and returns the first
     * Activity found, or null when the chain ends without one.
     */
    private Activity getActivity()
    {
        Context context = getContext();

        // Unwrap context wrappers until the hosting activity is found
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    private int getBackStackCount()
    {
        final Activity activity = getActivity();

        // An AppCompatActivity reports its back stack from the support fragment manager; any
        // other activity uses the platform one. A null activity falls into the else branch.
        if (activity instanceof AppCompatActivity)
        {
            return ((AppCompatActivity) activity).getSupportFragmentManager().getBackStackEntryCount();
        }
        else
        {
            return activity.getFragmentManager().getBackStackEntryCount();
        }
    }

    private void setup(final Context context, final AttributeSet attrs)
    {
        setupStyleableAttrs(context, attrs);
        setupBackButton();
    }

    /**
     * A count of 0 leaves the toolbar without a navigation icon; a count of 2, for example, passes
     * the check and installs the back arrow.
     */
    private void setupBackButton()
    {
        final int backStackCount = getBackStackCount();

        if (backStackCount <= 0)
        {
            return;
        }

        setupToolbar();
    }

    private void setupStyleableAttrs(final Context context, final AttributeSet attrs)
    {
        final TypedArray typedArray
            = context.obtainStyledAttributes(attrs, R.styleable.AppToolBar, 0, 0);

        try
        {
            // -1 is the default returned when the title attribute is absent or not a resource, and
            // in that case the title from the layout is kept.
            final int toolBarTitle = typedArray.getResourceId(R.styleable.AppToolBar_title, -1);

            if (toolBarTitle == -1)
            {
                return;
            }

            final Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar_toolbar);
            toolbar.setTitle(toolBarTitle);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    private void setupToolbar()
    {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar_toolbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The activity is looked up again at click time and its onBackPressed runs, so what the
        // tap pops is decided by the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                getActivity().onBackPressed();
            }
        });
    }
}
