/*
 * Shows the user a dialog explaining why runtime permissions are requested, before the permission
 * library asks for them. The requested permissions are turned into readable names, one per line,
 * and inserted into a string resource. Confirming resumes the pending request and cancelling
 * aborts it.
 */
package com.lormevik.miaocai.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lormevik.miaocai.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class RuntimeRationale implements Rationale<List<String>> {
	@Override
	public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
		String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));
		// Because the dialog is not cancelable, back presses and outside taps cannot close it
		// without calling execute or cancel.
		new AlertDialog.Builder(context)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						executor.cancel();
					}
				})
				.show();
	}
}
