/*
 * Holds one permission name string as a constant, reached through the nested permission class.
 */
package com.solrator.ttop.baidu;

public final class Manifest {
	public static final class permission {
		public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.tmgp.dszn.baidu";
	}
}
