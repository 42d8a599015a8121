/*
 * Declares two ways to attach an empty view: a public one and an internal one.
 */
package com.company.individial.sdk.widget.pull.refresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
