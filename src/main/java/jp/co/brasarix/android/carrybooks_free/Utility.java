/*
 * Switches on Android StrictMode when the static developer flag is set, and saves
 * SharedPreferences edits with apply() where the platform has it, otherwise with commit(). Both
 * methods check for SDK level GINGERBREAD and look up the newer API by name through reflection.
 * Neither method depends on the other or on call order.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utility {
	/**
	 * Fixed at false here, so enableStrictMode returns false at once and never loads StrictMode
	 * unless this value is changed.
	 */
	private static boolean DEVELOPER_MODE = false;
	
	/**
	 * StrictModeを有効にする
	 *   VMPolicy: close対象のオブジェクトリークがあった場合にログ出力
	 *   ThreadPolicy: DB ANRがあった場合にログ出力
	 *   ★注意 性能視点で開発用途のみに利用すべき。よって、リリース版は有効にしないこと ★
	 *     (http://developer.android.com/reference/android/os/StrictMode.html)
	 * @return 有効(true), それ以外(false)
	 */
	public static boolean enableStrictMode() {
		boolean isResult = false;
		if (DEVELOPER_MODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {	// 2.3以上の場合のみStrictModeを動作させる
				try {
					// Nested classes are looked up by their binary names with '$', which is the
					// form Class.forName expects.
					Class<?> strictMode = Class.forName("android.os.StrictMode");
					Class<?> threadPolicy = Class.forName("android.os.StrictMode$ThreadPolicy");
					Class<?> threadPolicyBuilder = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
					Class<?> vmPolicy = Class.forName("android.os.StrictMode$VmPolicy");
					Class<?> vmPolicyBuilder = Class.forName("android.os.StrictMode$VmPolicy$Builder");
					// Each builder call below returns the builder, so the result is reassigned
					// before the next call is chained onto it.
					Object objTpb = threadPolicyBuilder.newInstance();
					Object objVmpb = vmPolicyBuilder.newInstance();
					Method mSetThreadPolicy = strictMode.getMethod("setThreadPolicy", threadPolicy);
					Method mSetVmPolicy = strictMode.getMethod("setVmPolicy", vmPolicy);
					Method mTpb_detectAll = objTpb.getClass().getMethod("detectAll");
					Method mTpb_penaltyLog = objTpb.getClass().getMethod("penaltyLog");
					Method mTpb_build = objTpb.getClass().getMethod("build");
					Method mVmpb_detectAll = objVmpb.getClass().getMethod("detectAll");
					Method mVmpb_penaltyLog = objVmpb.getClass().getMethod("penaltyLog");
					Method mVmpb_penaltyDeath = objVmpb.getClass().getMethod("penaltyDeath");
					Method mVmpb_build = objVmpb.getClass().getMethod("build");
					objTpb = mTpb_detectAll.invoke(objTpb);
					objTpb = mTpb_penaltyLog.invoke(objTpb);
					Object tPolicy = mTpb_build.invoke(objTpb);
					// setThreadPolicy and setVmPolicy are static, so they are invoked with a null
					// target.
					mSetThreadPolicy.invoke(null, tPolicy);
					objVmpb = mVmpb_detectAll.invoke(objVmpb);
					objVmpb = mVmpb_penaltyLog.invoke(objVmpb);
					// Only the VM policy adds penaltyDeath, so a detected VM violation ends the
					// process, while thread violations are only logged.
					objVmpb = mVmpb_penaltyDeath.invoke(objVmpb);
					Object vPolicy = mVmpb_build.invoke(objVmpb);
					mSetVmPolicy.invoke(null, vPolicy);
					isResult = true;
				}
				catch (ClassNotFoundException e) {
					// Every reflective failure is printed and swallowed, leaving the result false.
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return (isResult);
	}

    
	/**
	 * Does nothing for a null editor. Below GINGERBREAD it writes synchronously with commit().
	 * Otherwise it calls apply() by reflection, and any failure, including an exception thrown
	 * inside apply(), falls back to commit() so the edits are still written.
	 */
	public static void apply(SharedPreferences.Editor editor) {
		if (editor != null) {
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
		    	editor.commit();
		    }
			else {
				try {
		        	Method mApply = editor.getClass().getMethod("apply");
		        	mApply.invoke(editor);
				} catch (SecurityException e) {
					e.printStackTrace();
					editor.commit();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					editor.commit();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					editor.commit();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					editor.commit();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					editor.commit();
				}
			}
		}		
	}		
}
