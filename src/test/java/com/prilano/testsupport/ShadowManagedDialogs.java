package com.prilano.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Managed dialogs as Android runs them (registered in robolectric.properties): Robolectric's own
 * showDialog calls only onCreateDialog(int), never onCreateDialog(int, Bundle), and its removeDialog
 * leaves the dialog on screen.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	private final Map<Integer, Dialog> vDialogs = new HashMap<Integer, Dialog>();

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
		Dialog vDialog = vDialogs.get(id);
		if (vDialog == null) {
			vDialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (vDialog == null) {
				return false;
			}
			vDialogs.put(id, vDialog);
		}
		ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, vDialog), ClassParameter.from(Bundle.class, args));
		vDialog.show();
		return true;
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		Dialog vDialog = vDialogs.get(id);
		if (vDialog == null) {
			throw new IllegalArgumentException("no dialog with id " + id + " was ever shown");
		}
		vDialog.dismiss();
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog vDialog = vDialogs.remove(id);
		if (vDialog != null) {
			vDialog.dismiss();
		}
	}

	@Override
	public Dialog getDialogById(int id) {
		return vDialogs.get(id);
	}
}
