/*
 * Callback for item clicks, taking the parent, view, position and id arguments.
 */
package com.fenriza.cloud.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickListener {
	/** Item被点击 **/
	public void onOperItemClick(AdapterView<?> parent, View view,
			int position, long id);
}
