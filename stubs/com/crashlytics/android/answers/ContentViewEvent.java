/*
 * Stand-in for the Answers screen-view event of the Fabric SDK, which no registry serves.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent
{

	private String contentName;

	public ContentViewEvent putContentName(String name)
	{
		contentName = name;
		return this;
	}

	@Override
	public String toString()
	{
		return "View " + contentName;
	}
}
