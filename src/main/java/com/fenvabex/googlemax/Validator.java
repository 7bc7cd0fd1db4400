/*
 * Rejects ad unit ids that are null, empty or one of two fixed strings, so the ad classes create
 * no SDK objects for them.
 */
package com.fenvabex.googlemax;

import android.text.TextUtils;

public class Validator {
	public static boolean idIsValid(String adsUnitId){
		if(TextUtils.isEmpty(adsUnitId) 
				|| TextUtils.equals("****", adsUnitId)
				|| TextUtils.equals("null", adsUnitId)){
			return false;
		}else{
			return true;
		}
	}
}
