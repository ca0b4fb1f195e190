/*
 * An Application subclass that initialises StAppData with itself at startup, then stores itself in
 * two static fields for global access.
 */
package com.welretro.likebyhashtags;

import android.app.Application;
import android.content.Context;

import com.welretro.likebyhashtags.Helper.StAppData;

public class InitAppClass extends Application {

	private  static   Context ourInstance;
	public  static  Context getInstance() {
		return ourInstance;
	}
	private  static InitAppClass appInt;
	public  static InitAppClass getInstanceCls() {
		return appInt;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// initialize data
		StAppData.init(this);

		// Both fields are set only after StAppData.init returns, so both getters return null until
		// then.
		ourInstance = this;
		appInt = this;
	}
}
