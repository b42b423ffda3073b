// Stand-in for JPush's JPushInterface (an outside push service): no push server is reached; it
// keeps the alias and tags it was last given, in alias and tags, for a run or test to read.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static String alias;
	public static Set<String> tags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}
}
