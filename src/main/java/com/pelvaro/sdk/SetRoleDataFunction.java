/*
 * Parses a JSON string from the first AIR argument and copies the role fields into static fields
 * shared with other classes. For the _id values createRole, levelUp and enterServer it builds a
 * RoleInfo and passes it to DYSDKManager.updateGameRoleData. It always returns null to AIR.
 */
package com.pelvaro.sdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.drarotia.sdk.bean.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRoleDataFunction implements FREFunction {
	
	/**
	 * These fields are static, so the last reported role stays visible to other classes between
	 * calls; each call overwrites them in the order the keys are read.
	 */
	public static String roleId = "";
	public static String zoneId = "";
	public static String roleSuc = "";
	public static int roleLevel = 0;
	public static String roleName = "";
	public static String zoneName = "";
	public static Boolean isEnter = false;
	public static Boolean firstBT = true;
	@Override 
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// args[0] must exist and hold a string; an empty argument array throws
			// ArrayIndexOutOfBoundsException, which none of the catches below handle.
			String data = args[0].getAsString();
			
		
		try {
			JSONObject json = new JSONObject(data);
			   String _id = json.getString("_id");
		       Log.e("SDK", "_id---"+_id);
		       // A NumberFormatException from the parse below is not a JSONException, so it
		       // escapes this method uncaught.
		       String rolePos = json.getString("rolepos");
		       // rolepos must be numeric; a non-numeric value throws here
		       Integer.parseInt(rolePos);
		       
		       // Fields are assigned one at a time, so a missing key stops the update partway. For
		       // example, with "zoneName" absent, roleId, zoneId, roleLevel and roleName already
		       // hold the new values, while zoneName and LogoutFunction.thisgataway keep their old
		       // ones.
		       roleId =json.getString("roleId");
		       zoneId = json.getString("zoneId");
		       roleLevel = json.getInt("roleLevel");
		       roleName = json.getString("roleName");
		       zoneName=json.getString("zoneName");
		       LogoutFunction.thisgataway=json.getString("zoneId");
		       
		       
               // The three branches build identical RoleInfo objects, except that only createRole
               // sets the create flag to true. "extra" is sent as the role create time, and the
               // level is turned back into text, so 12 becomes "12". Any other _id updates the
               // static fields but reports nothing.
               if (_id.equals("createRole")) {
            	   
            	   RoleInfo role = new RoleInfo();
            	   
            	   role.setCreateRole(true);//创建角色
            	   role.setPartyName(json.getString("partyName"));
            	   role.setRoleBalance(json.getString("balance"));
            	   role.setRoleCreateTime(json.getString("extra"));
            	   role.setRoleID(roleId);
            	   role.setRoleLevel(String.valueOf(roleLevel));
            	   role.setRoleName(roleName);
            	   role.setServerID(zoneId);
            	   role.setServerName(zoneName);
            	   role.setVipLevel(json.getString("vip"));
            	   SDKContext.sdkmanager.updateGameRoleData(context.getActivity(),role);
               }else if (_id.equals("levelUp")) {
            	   RoleInfo role = new RoleInfo();
            	   role.setCreateRole(false);
            	   role.setPartyName(json.getString("partyName"));
            	   role.setRoleBalance(json.getString("balance"));
            	   role.setRoleCreateTime(json.getString("extra"));
            	   role.setRoleID(roleId);
            	   role.setRoleLevel(String.valueOf(roleLevel));
            	   role.setRoleName(roleName);
            	   role.setServerID(zoneId);
            	   role.setServerName(zoneName);
            	   role.setVipLevel(json.getString("vip"));
            	   SDKContext.sdkmanager.updateGameRoleData(context.getActivity(),role);
               }else if (_id.equals("enterServer")) {
            	   RoleInfo role = new RoleInfo();

            	   role.setCreateRole(false);
            	
            	   role.setPartyName(json.getString("partyName"));
            	   role.setRoleBalance(json.getString("balance"));
            	   role.setRoleCreateTime(json.getString("extra"));
            	   role.setRoleID(roleId);
            	   role.setRoleLevel(String.valueOf(roleLevel));
            	   role.setRoleName(roleName);
            	   role.setServerID(zoneId);
            	   role.setServerName(zoneName);
            	   role.setVipLevel(json.getString("vip"));
            	   
            	   SDKContext.sdkmanager.updateGameRoleData(context.getActivity(),role);
            	   
               }
		} catch (JSONException e) {
			Log.e("XMAir", "setroledata fail ", e);
		}
		// Reached after a report, after an unmatched _id, or after a swallowed JSONException
		// alike, so AIR cannot tell these cases apart from the return value.
		return null;
		
		} catch (IllegalStateException e) {
			// An IllegalStateException from reading the argument is logged and rethrown unchanged;
			// the FRE exceptions below are logged and wrapped in IllegalStateException, so callers
			// only ever see that one unchecked type.
			Log.e("XMAir", "setroledata fail ", e);
			throw e;
		} catch (FRETypeMismatchException e) {
			Log.e("XMAir", "setroledata fail ", e);
			throw new IllegalStateException(e);
		} catch (FREInvalidObjectException e) {
			Log.e("XMAir", "setroledata fail ", e);
			throw new IllegalStateException(e);
		} catch (FREWrongThreadException e) {
			Log.e("XMAir", "setroledata fail ", e);
			throw new IllegalStateException(e);
		}
	}
   
}
