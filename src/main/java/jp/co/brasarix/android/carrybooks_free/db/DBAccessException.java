/*
 * Checked exception carrying a message for database access failures.
 */
package jp.co.brasarix.android.carrybooks_free.db;

public class DBAccessException extends Exception {
	
	public DBAccessException(String str) {
		super(str);
	}
	
	
}
