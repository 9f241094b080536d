/*
 * The YT SDK's small dialogs: the float window's logout confirm (logout, gift or forum; closing it
 * without a choice reports dismiss), the exit confirm, and the debug-mode role dialog.
 */
package com.belbevo.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drarotia.sdk.bean.RoleInfo;

public class DialogUtil {

	/**
	 * success comes from the exit button, fail from the cancel button.
	 */
	public interface OnExitListener {
		void success();

		void fail();
	}

	/**
	 * One method per button of logoutDialog, plus dismiss for a close without a choice.
	 */
	public interface logoutListener {
		void logout();

		void gift();

		void dismiss();

		void bbs();
	}

	/**
	 * Positive calls logout, neutral calls gift, negative calls bbs. The back key or an outside
	 * tap cancel the dialog and call dismiss; a button tap closes it without a cancel, so dismiss
	 * is not also called.
	 */
	public static void logoutDialog(Context context, final logoutListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("退出登录")
				.setMessage("确定退出当前账号吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.logout();
					}
				})
				.setNeutralButton("礼包", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.gift();
					}
				})
				.setNegativeButton("论坛", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.bbs();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.dismiss();
					}
				})
				.show();
	}

	/**
	 * setCancelable(false) keeps the back key and outside taps from closing it, so the player has
	 * to pick exit or cancel.
	 */
	public static void exitDialog(Context context, final OnExitListener listener) {
		new AlertDialog.Builder(context)
				.setMessage("确定退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.success();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.fail();
					}
				})
				.show();
	}

	/**
	 * Lists the role's fields one per line; a null field shows as "null", and the creation note is
	 * added only when isCreateRole is true.
	 */
	public static void showRoleInfoDialog(Context context, RoleInfo role) {
		String text = "区服: " + role.getServerID() + " " + role.getServerName()
				+ "\n角色: " + role.getRoleID() + " " + role.getRoleName()
				+ "\n等级: " + role.getRoleLevel() + "  VIP: " + role.getVipLevel()
				+ "\n余额: " + role.getRoleBalance() + "  帮派: " + role.getPartyName()
				+ "\n创建时间: " + role.getRoleCreateTime() + (role.isCreateRole() ? "  (新建角色)" : "");
		// A null button listener means the button only closes the dialog.
		new AlertDialog.Builder(context).setTitle("角色信息").setMessage(text).setPositiveButton("确定", null).show();
	}
}
