/*
 * Dialog click listener that, for any button, asks for one runtime permission with a fixed request
 * code through PermissionsUtils, using the context of the DialogHelper it was built with.
 */
package com.norrerex.uisdk.utils;

import android.content.DialogInterface;

public class PermissionRequestListener implements DialogInterface.OnClickListener {

	public final DialogHelper owner;
	public final String permission;
	public final int requestCode;

	public PermissionRequestListener(DialogHelper owner, String permission, int requestCode) {
		this.owner = owner;
		this.permission = permission;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PermissionsUtils.requestForManifestPermission(DialogHelper.getContext(owner),
				permission, requestCode);
	}
}
